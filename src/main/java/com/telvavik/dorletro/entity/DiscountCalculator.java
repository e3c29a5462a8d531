/*
 * Computes a cart's price, discount, promo actions and bonus points by running a JavaScript
 * calculateCart function in Rhino. One shared instance holds the script source and a server
 * context. initContext sets both and posts an update event, and until both are set
 * calculateDiscount returns the undiscounted total. Otherwise cart items, order options and promo
 * codes are converted into private Gson-serialisable classes and injected into the script scope as
 * parsed JSON globals. The object the script returns is then read back into a Price.
 */
package com.telvavik.dorletro.entity;

import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvavik.dorletro.data.database.CartRecord;
import com.telvavik.dorletro.data.database.Modifier;
import com.telvavik.dorletro.domain.entity.promo_code.PromoCode;
import com.telvavik.dorletro.events.CartCalculatorUpdatedEvent;
import com.telvavik.dorletro.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptableObject;

public class DiscountCalculator {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one object.
     */
    private static DiscountCalculator instance = new DiscountCalculator();
    /**
     * JSON text handed to the script as the global javaSrvCtx; it and function must both be
     * non-null, or calculateDiscount skips the script.
     */
    private String serverContext;
    /**
     * JavaScript source evaluated before each calculation; it has to define the calculateCart
     * function that executeJsCalculateCart calls.
     */
    private String function;
    private long utcOffset;
    private final static String DEVICE_CONTEXT = "{\"currentTime\": %d, %s}";

    /**
     * Unlike initContext, these setters change only this object and post no update event.
     */
    public void setFunction(String func) {
        this.function = func;
    }

    public void setServerContext(String sc) {
        this.serverContext = sc;
    }

    public void setUtcOffset(long offset) {
        this.utcOffset = offset;
    }

    private DiscountCalculator() {

    }

    public synchronized static DiscountCalculator getInstance() {
        return instance;
    }

    /**
     * Static, so it always targets the shared instance. Posting CartCalculatorUpdatedEvent
     * afterwards lets EventBus subscribers recalculate with the new script or context.
     */
    public static void initContext(String func, String serverContext) {
        getInstance().function = func;
        getInstance().serverContext = serverContext;
        EventBus.getDefault().post(new CartCalculatorUpdatedEvent());
    }

    /**
     * Goes through initContext, so it clears the shared instance rather than this object and still
     * posts the update event; called on a copy, the copy keeps its script.
     */
    public void clearContext() {
        initContext(null, null);
    }

    /**
     * Deleted cart items never reach the script. With no script or no server context, the result
     * is the input total with zero discount, no promo actions and zero points. Otherwise
     * totalCartPrice is ignored and the script computes every figure.
     */
    public Price calculateDiscount(BigDecimal totalCartPrice, List<CartItem> cartItems, float bonusPoints, String payment, String shipping, List<PromoCode> promocodes) {
        // The item list is built before the null check, so the JsCartItem constructor runs even
        // when the script is skipped.
        List<JsCartItem> items = new ArrayList<>();
        for (CartItem cartItem : cartItems) {
            if (!cartItem.isDeleted()) {
                items.add(new JsCartItem(cartItem));
            }
        }

        if (function == null || serverContext == null) {
            return new Price(totalCartPrice, BigDecimal.ZERO, totalCartPrice, Collections.emptyList(), 0f, 0f);
        }

        return executeJsCalculateCart(items, bonusPoints, payment, shipping, promocodes);
    }

    /**
     * Gson serialises these fields under their Java names (id, price, count, quantitative, master)
     * for one modifier of a JsCartItem.
     */
    private static class JsModifier {
        private long id;
        private BigDecimal price;
        private int count;
        private boolean quantitative;
        private boolean master;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isQuantitative() {
            return quantitative;
        }

        public void setQuantitative(boolean quantitative) {
            this.quantitative = quantitative;
        }

        public boolean isMaster() {
            return master;
        }

        public void setMaster(boolean master) {
            this.master = master;
        }
    }

    /**
     * One non-deleted cart line in the JSON shape the script receives under javaCart.menuItems.
     */
    private static class JsCartItem {
        private long id;
        private int count;
        private BigDecimal price;
        private List<JsModifier> modifiers;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public JsCartItem(CartItem item) {
            // The id sent is the menu item's server id, and the price is the menu item's base
            // price without modifiers.
            this.setId(item.getMenuItem().getServerId());
            this.setCount(item.getCartRecord().getCount());
            this.setPrice(item.getMenuItem().getPrice());
            this.modifiers = new ArrayList<>();
            // Modifiers chosen in the cart record are resolved against the menu item's
            // definitions. Price and flags come from the definition; only the count comes from the
            // cart record.
            for (CartRecord.ModifierInfo modifier : item.getCartRecord().getModifiers()) {
                Modifier m = Utils.findModifier(item.getMenuItem(), modifier.getId());
                // A modifier the menu item does not define is dropped instead of failing the
                // calculation.
                if (m == null) {
                    continue;
                }
                JsModifier jsModifier = new JsModifier();
                jsModifier.setId(m.getId());
                jsModifier.setPrice(m.getPrice());
                jsModifier.setCount(modifier.getCount());
                jsModifier.setQuantitative(m.isQuantitative());
                jsModifier.setMaster(m.isMaster());

                modifiers.add(jsModifier);
            }
        }
    }

    private static class JsCart {
        private List<JsCartItem> menuItems;

        public JsCart(List<JsCartItem> menuItems) {
            this.menuItems = menuItems;
        }

        public List<JsCartItem> getMenuItems() {
            return menuItems;
        }

        public void setMenuItems(List<JsCartItem> menuItems) {
            this.menuItems = menuItems;
        }
    }

    /**
     * Serialised as javaOrder; the SerializedName annotations give the keys payment_method_type
     * and shipping_method_type, while points keeps its field name.
     */
    private static class JsOrder {
        public JsOrder(float points, String paymentMethodType, String shippingMethodType) {
            this.points = points;
            this.paymentMethodType = paymentMethodType;
            this.shippingMethodType = shippingMethodType;
        }

        private float points;
        @SerializedName("payment_method_type")
        private String paymentMethodType;
        @SerializedName("shipping_method_type")
        private String shippingMethodType;

        public float getPoints() {
            return points;
        }

        public void setPoints(float points) {
            this.points = points;
        }

        public String getPaymentMethodType() {
            return paymentMethodType;
        }

        public void setPaymentMethodType(String paymentMethodType) {
            this.paymentMethodType = paymentMethodType;
        }

        public String getShippingMethodType() {
            return shippingMethodType;
        }

        public void setShippingMethodType(String shippingMethodType) {
            this.shippingMethodType = shippingMethodType;
        }
    }

    /**
     * One promo code as the script sees it: status as the enum's toString text, result, name taken
     * from getInformation, discount and id.
     */
    private static class JsPromoCode {
        public JsPromoCode(String status, String result, String name, float discount, long id) {

            this.status = status;
            this.result = result;
            this.name = name;
            this.discount = discount;
            this.id = id;
        }

        String status;
        String result;
        String name;
        float discount;
        long id;

        public String getName() {
            return name;
        }

        public String getResult() {
            return result;
        }

        public String getStatus() {
            return status;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public float getDiscount() {
            return discount;
        }

        public void setDiscount(float discount) {
            this.discount = discount;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    /**
     * Serialised as javaDevCxt; currentTime is in seconds, not milliseconds.
     */
    private static class JsPromoCodes {
        private long currentTime;
        private List<JsPromoCode> promocodes;

        public JsPromoCodes(long currentTime, List<JsPromoCode> promocodes) {

            this.currentTime = currentTime;
            this.promocodes = promocodes;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        public List<JsPromoCode> getPromocodes() {
            return promocodes;
        }

        public void setPromocodes(List<JsPromoCode> promocodes) {
            this.promocodes = promocodes;
        }
    }

    /**
     * Runs on one thread from Context.enter to Context.exit, since Rhino binds the context to the
     * calling thread. Each call evaluates the whole script again in a fresh scope, so no script
     * state carries over between calculations.
     */
    private Price executeJsCalculateCart(List<JsCartItem> cartItems, float bonusPoints, String payment, String shipping, List<PromoCode> promocodes) {
        Context rhinoContext = Context.enter();
        rhinoContext.setOptimizationLevel(-1); // android not supported optimisation level
        // A new top-level scope with the standard JavaScript objects, which the JSON.parse calls
        // in the injected variables need.
        ScriptableObject scriptableObject = rhinoContext.initStandardObjects();
        JsCart jsCart = new JsCart(cartItems);
        JsOrder jsOrder = new JsOrder(bonusPoints, payment, shipping);
        long currentTime = Utils.getCorrectCurrentTime();
        // Example: 5_500 milliseconds from Utils.getCorrectCurrentTime become 5 seconds, since
        // toSeconds truncates.
        JsPromoCodes jsPromoCodes = convertToJsonDeviceContext(promocodes, TimeUnit.MILLISECONDS.toSeconds(currentTime));
        // The script is evaluated first so that calculateCart exists in the scope before the final
        // call. The source names given to later calls only label them in Rhino error messages.
        rhinoContext.evaluateString(scriptableObject, function, null, 0, null);
        // The server context is already JSON text, so it is embedded as is, without Gson.
        rhinoContext.evaluateString(scriptableObject, createJsVariable("javaSrvCtx", serverContext), "server_context", 0, null);
        rhinoContext.evaluateString(scriptableObject, createJsVariable("javaDevCxt", new Gson().toJson(jsPromoCodes, JsPromoCodes.class)), "DEVICE_CONTEXT", 0, null);
        rhinoContext.evaluateString(scriptableObject, createJsVariable("javaCart", jsCart, JsCart.class), "cart", 0, null);
        rhinoContext.evaluateString(scriptableObject, createJsVariable("javaOrder", jsOrder, JsOrder.class), "order", 0, null);
        // Arguments go in the order cart, device context, server context, order, matching the
        // script's calculateCart parameters.
        Object result = rhinoContext.evaluateString(scriptableObject, "calculateCart(javaCart, javaDevCxt, javaSrvCtx, javaOrder);", null, 0, null);
        // The script has to return an object; any other value makes this cast throw.
        NativeObject nativeObject = (NativeObject) result;
        // Values are read through toString, which BigDecimal accepts in both integer and double
        // form; a double 150 arrives as 150.0. total_items becomes the price, total_sum the
        // discounted price and total_discount the discount.
        BigDecimal totalPrice = new BigDecimal(nativeObject.get("total_items").toString());
        BigDecimal discountSum = new BigDecimal(nativeObject.get("total_discount").toString());
        BigDecimal totalSum = new BigDecimal(nativeObject.get("total_sum").toString());
        Price price = new Price();
        price.setPrice(totalPrice);
        price.setDiscountedPrice(totalSum);
        price.setDiscount(discountSum);

        NativeArray nativeArray = (NativeArray)nativeObject.get("promo_actions");

        // Each promo_actions entry becomes one Discount, in the script's order; an empty array
        // gives an empty list.
        List<Discount> discounts = Stream.range(0, nativeArray.size())
                .map(index -> {
                    NativeObject actionObject = (NativeObject)nativeArray.get(index);
                    Discount discount = new Discount();
                    // Going through BigDecimal accepts an id printed as 12.0 and yields 12, which
                    // Long.parseLong would reject.
                    discount.setId(new BigDecimal(actionObject.get("id").toString()).longValue());
                    discount.setName(actionObject.get("name").toString());
                    discount.setDiscount(new BigDecimal(actionObject.get("discount").toString()));
                    // intValue truncates, so a percent of 15.7 becomes 15.
                    discount.setPercent(new BigDecimal(actionObject.get("percent").toString()).intValue());
                    return discount;
                }).toList();

        price.setDiscountsList(discounts);

        // bonus_points has to be an object holding points_expected and points_used; both are
        // parsed as floats.
        NativeObject bonusObject = (NativeObject)nativeObject.get("bonus_points");
        price.setPointsExpected(Float.valueOf(bonusObject.get("points_expected").toString()));
        price.setPointsUsed(Float.valueOf(bonusObject.get("points_used").toString()));
        // Releases the context entered at the start of this method.
        Context.exit();

        return price;
    }

    /**
     * Produces a statement such as var javaSrvCtx = JSON.parse('...'); the JSON text is embedded
     * as a single-quoted literal and parsed inside the script.
     */
    private String createJsVariable(String varName, String json) {

        return String.format("var %s = JSON.parse('%s');", varName, escapeJsString(json));
    }

    /**
     * Escapes only what would break a single-quoted literal; double quotes pass through. Example:
     * the JSON {"a":"x\"y"} is written as {"a":"x\\"y"}, which the literal reads back as the
     * original text, so JSON.parse still sees an escaped quote.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // These two characters end a line in JavaScript source, so left raw they would
                // split the literal.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private String createJsVariable(String varName, Object val, Class type) {

        // Gson serialises val against the given declared type before it is embedded.
        return createJsVariable(varName, new Gson().toJson(val, type));
    }

    /**
     * Maps each PromoCode to a JsPromoCode in list order and attaches currentTime, which the
     * caller has already converted to seconds.
     */
    private JsPromoCodes convertToJsonDeviceContext(List<PromoCode> promocodes, long currentTime) {
        List<JsPromoCode> promocodesContext = new ArrayList<>();
        for(PromoCode promoCode: promocodes) {
            String status = promoCode.getStatus().toString();
            String result = promoCode.getResult();
            String name = promoCode.getInformation();
            float discount = promoCode.getDiscount();
            long id = promoCode.getId();
            JsPromoCode jsPromoCode = new JsPromoCode(status, result, name, discount, id);
            promocodesContext.add(jsPromoCode);
        }
        return new JsPromoCodes(currentTime, promocodesContext);
    }

    /**
     * Builds a separate instance with the same script and server context; later initContext or
     * clearContext calls change only the shared instance, not this copy.
     */
    public DiscountCalculator copy() {
        DiscountCalculator copy = new DiscountCalculator();
        copy.function = function;
        copy.serverContext = serverContext;
        return copy;
    }
}
