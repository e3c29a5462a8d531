/*
 * Server answer to cart validation as read by Jackson: the validated cart with its totals and
 * lines, warnings, separately listed menu items, shipping methods and default order values. Every
 * list getter here returns an empty list instead of null, so callers can iterate without checks.
 * getCart, getShippingMethods and getDefaultValues can still return null. apiException is the only
 * field with a setter.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.telvavik.dorletro.data.api.ApiException;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public class CartValidationResponse {

  /**
   * Values to compare against Warning.getCode() to detect a changed total or unavailable delivery.
   */
  public static final String WARNING_PRICE_CHANGED = "total_price_changed";
  public static final String WARNING_DELIVERY_NOT_AVAILABLE = "delivery_not_available";

  private Cart cart;

  private List<Warning> warnings;

  /**
   * Read from menu_items and exposed through getErrorMenuItems; this is separate from the
   * cart_items list inside Cart.
   */
  @JsonProperty("menu_items")
  private List<MenuItemJson> errorMenuItems;

  @JsonProperty("shipping_methods")
  private ShippingMethods shippingMethods;

  @JsonProperty("default_values")
  private DefaultOrderValues defaultValues;

  private ApiException apiException;

  public Cart getCart() {
    return cart;
  }

  public ShippingMethods getShippingMethods() {
    return shippingMethods;
  }

  public DefaultOrderValues getDefaultValues() {
    return defaultValues;
  }

  public ApiException getApiException() {
    return apiException;
  }

  public void setApiException(ApiException apiException) {
    this.apiException = apiException;
  }

  public List<Warning> getWarnings() {
    return warnings == null ? Collections.emptyList() : warnings;
  }

  public List<MenuItemJson> getErrorMenuItems() {
    return errorMenuItems == null ? Collections.emptyList() : errorMenuItems;
  }

  public static class Cart {

    private String id;

    /**
     * Totals are read as BigDecimal, which avoids float rounding; the discount key here is
     * total_discounts, plural, while the request writes total_discount.
     */
    @JsonProperty("total_items")
    private BigDecimal totalPrice;

    @JsonProperty("total_discounts")
    private BigDecimal totalDiscount;

    @JsonProperty("total_sum")
    private BigDecimal totalSum;

    @JsonProperty("cart_items")
    private List<MenuItem> menuItems;

    public String getId() {
      return id;
    }

    public BigDecimal getTotalPrice() {
      return totalPrice;
    }

    public BigDecimal getTotalDiscount() {
      return totalDiscount;
    }

    public BigDecimal getTotalSum() {
      return totalSum;
    }

    public List<MenuItem> getMenuItems() {
      return menuItems == null ? Collections.emptyList() : menuItems;
    }
  }

  /**
   * One validated line: its count, the menu item under menu_item and its modifiers under
   * cart_item_modifiers.
   */
  public static class MenuItem {

    private int count;

    @JsonProperty("menu_item")
    private MenuItemJson item;
    
    @JsonProperty("cart_item_modifiers")
    private List<Modifier> modifiers;

    public int getCount() {
      return count;
    }

    public MenuItemJson getItem() {
      return item;
    }

    public List<Modifier> getModifiers() {
      return modifiers == null? Collections.emptyList() : modifiers;
    }
  }
  
  public static class Modifier {

    private int count;
    
    private ModifierJson modifier;
  
    public int getCount() {
      return count;
    }
  
    public ModifierJson getModifier() {
      return modifier;
    }
    
  }

  public static class Warning {

    private String code;
    private String title;
    private String description;

    public String getCode() {
      return code;
    }

    public String getTitle() {
      return title;
    }

    public String getDescription() {
      return description;
    }
  }
}
