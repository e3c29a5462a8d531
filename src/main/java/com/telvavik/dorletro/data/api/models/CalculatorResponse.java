/*
 * Plain holder for the two strings CalculatorDeserializer extracts: the server context as raw JSON
 * text and the function value, both set through setters.
 */
package com.telvavik.dorletro.data.api.models;

public class CalculatorResponse {

  private String serverContext;
  private String function;

  public String getServerContext() {
    return serverContext;
  }

  public void setServerContext(final String serverContext) {
    this.serverContext = serverContext;
  }

  public String getFunction() {
    return function;
  }

  public void setFunction(final String function) {
    this.function = function;
  }
}
