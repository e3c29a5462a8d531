/*
 * Runs calculator.js from the test resources through DiscountCalculator with a fixed server
 * context and a three-line cart. The tests check the cart total the script computes, the promo
 * action it picks, the points used and expected, and promo codes. Each test loads the script and
 * clears it afterwards; with no script, the given total comes back undiscounted.
 */
package com.telvavik.dorletro.entity;

import static com.telvavik.dorletro.entity.Dishes.CHEESE;
import static com.telvavik.dorletro.entity.Dishes.LARGE;
import static com.telvavik.dorletro.entity.Dishes.dish;
import static com.telvavik.dorletro.entity.Dishes.line;
import static org.junit.Assert.assertEquals;

import com.telvavik.dorletro.domain.entity.promo_code.PromoCode;
import com.telvavik.dorletro.domain.entity.promo_code.PromoStatus;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The stand-in server's calculator.js, run by DiscountCalculator through Rhino as the app runs it. */
@RunWith(RobolectricTestRunner.class)
public class DiscountCalculatorTest {
    /** What carts/calculator hands out as server_context: two promo actions and a client's points. */
    private static final String SERVER_CONTEXT = "{\"promo_actions\": ["
            + "{\"id\": 1, \"name\": \"Скидка 'первый заказ'\", \"percent\": 15, \"excluded_menu_item_ids\": [9], \"shipping_method_type\": null},"
            + "{\"id\": 3, \"name\": \"Самовывоз\", \"percent\": 20, \"excluded_menu_item_ids\": [], \"shipping_method_type\": \"pickup\"}],"
            + "\"points\": {\"enabled\": true, \"balance\": 100, \"exchange_rate\": 1, \"max_percentage_of_order\": 30,"
            + " \"max_points_in_order\": 500, \"charge_per_order_enabled\": true, \"charge_percentage_of_order\": 5}}";

    /**
     * clearContext on this instance after each test keeps the script from staying loaded.
     */
    private final DiscountCalculator calculator = DiscountCalculator.getInstance();
    private List<CartItem> cart;

    @Before
    public void loadScript() throws Exception {
        // Read as UTF-8 from the classpath root.
        String script = IOUtils.toString(getClass().getResourceAsStream("/server/calculator.js"), StandardCharsets.UTF_8);
        DiscountCalculator.initContext(script, SERVER_CONTEXT);
        // Each test gets a fresh cart with a deleted 1000 line, so the script is checked for
        // leaving deleted lines out.
        CartItem deleted = line(dish(5, "1000", false), 1);
        deleted.setDeleted(true);
        // 2 x (LARGE 300 instead of 250, plus 2 x CHEESE 40) = 760, and a drink at 100
        cart = Arrays.asList(line(dish(1, "250", true), 2, LARGE, 1, CHEESE, 2),
                line(dish(9, "100", false), 1), deleted);
    }

    @After
    public void forgetScript() {
        calculator.clearContext();
    }

    @Test
    public void scriptPricesModifiersLeavesOutDeletedAndAppliesBestAction() {
        // Only action 1 fits delivery, since action 3 is for pickup, and it skips dish 9: 15% of
        // 760 = 114 off 860 gives 746. 5% of 746 is 37.3, and 37 points are expected.
        Price price = calculate(0, "delivery", Collections.emptyList());

        // calculate passes zero as the total, so this 860.00 is the script's own sum of the cart.
        assertEquals(new BigDecimal("860.00"), price.getPrice());
        assertEquals(new BigDecimal("114.00"), price.getDiscount());
        assertEquals(new BigDecimal("746.00"), price.getDiscountedPrice());
        Discount action = price.getDiscountsList().get(0);
        assertEquals(1, price.getDiscountsList().size());
        assertEquals(1L, action.getId());
        assertEquals("Скидка 'первый заказ'", action.getName());
        assertEquals(15, action.getPercent());
        assertEquals(37f, price.getPointsExpected(), 0f);
    }

    @Test
    public void orderShippingTypeAndPointsReachTheScript() {
        // Action 3's 20% of 860 = 172 beats 114, leaving 688; of the 500 points asked, only the
        // balance of 100 is used, under 30% of 688 and the 500 cap, so 588.
        Price price = calculate(500, "pickup", Collections.emptyList());

        assertEquals(3L, price.getDiscountsList().get(0).getId());
        assertEquals(100f, price.getPointsUsed(), 0f);
        assertEquals(new BigDecimal("588.00"), price.getDiscountedPrice());
    }

    @Test
    public void onlyActivePromoCodesCountAPercentOneOnWhatIsLeft() {
        // The ERROR code's 200 is not counted; the ACTIVE 10% code comes second in the list and
        // takes 10% of 746 = 74.60, so 746 - 74.60 = 671.40.
        Price price = calculate(0, "delivery", Arrays.asList(code(7, PromoStatus.ACTIVE, "percent", 10), code(8, PromoStatus.ERROR, "amount", 200)));

        assertEquals(2, price.getDiscountsList().size());
        assertEquals(7L, price.getDiscountsList().get(1).getId());
        assertEquals(new BigDecimal("74.60"), price.getDiscountsList().get(1).getDiscount());
        assertEquals(new BigDecimal("671.40"), price.getDiscountedPrice());
    }

    @Test
    public void withoutScriptThePriceIsTheCartTotal() {
        calculator.clearContext();

        // With no script, the first argument comes back as the discounted price, with zero
        // discount.
        Price price = calculator.calculateDiscount(new BigDecimal("860"), cart, 50, "cash", "delivery", Collections.emptyList());

        assertEquals(new BigDecimal("860"), price.getDiscountedPrice());
        assertEquals(BigDecimal.ZERO, price.getDiscount());
    }

    private Price calculate(float points, String shipping, List<PromoCode> codes) {
        // Payment is always "cash"; the total is zero since the script prices the cart itself.
        return calculator.calculateDiscount(BigDecimal.ZERO, cart, points, "cash", shipping, codes);
    }

    private static PromoCode code(long id, PromoStatus status, String result, float discount) {
        PromoCode code = new PromoCode();
        code.setId(id);
        code.setCode("CODE" + id);
        code.setInformation("Промокод " + id);
        code.setStatus(status);
        code.setResult(result);
        code.setDiscount(discount);
        return code;
    }
}
