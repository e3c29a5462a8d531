/*
 * Gson deserializer that builds a CalculatorResponse by hand, keeping server_context as raw JSON
 * text and function as a plain string.
 */
package com.telvavik.dorletro.data.api.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CalculatorDeserializer implements JsonDeserializer<CalculatorResponse> {

  @Override
  public CalculatorResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    CalculatorResponse response = new CalculatorResponse();
    JsonObject asJsonObject = json.getAsJsonObject();
    // The server context is kept as raw JSON text
    response.setServerContext(asJsonObject.get("server_context").toString());
    // Both keys must be present: get returns null for a missing key, so this call or the toString
    // above then throws.
    response.setFunction(asJsonObject.get("function").getAsString());
    return response;
  }
}
