/*
 * Pairs a CartManager with a CartValidationResponse; both have getters and no setters.
 */
package com.telvavik.dorletro.data.api.models;

import com.telvavik.dorletro.entity.CartManager;

public class CartValidationResult {

  private CartManager cartManager;
  private CartValidationResponse response;

  public CartManager getCartManager() {
    return cartManager;
  }

  public CartValidationResponse getResponse() {
    return response;
  }
}
