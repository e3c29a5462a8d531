/*
 * Collects ErrorJson entries: getErrors returns an empty list when none exist, and addError
 * creates the backing list on first use.
 */
package com.telvavik.dorletro.data.api.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErrorResponse {

  private List<ErrorJson> errors;

  public List<ErrorJson> getErrors() {
    return errors == null ? Collections.emptyList() : errors;
  }

  public void addError(ErrorJson errorJson) {
    if (errors == null) {
      errors = new ArrayList<>();
    }

    errors.add(errorJson);
  }
}
