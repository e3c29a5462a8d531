package com.telvavik.dorletro.data.api.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class GeozoneAdapter extends TypeAdapter<GeozoneJson> {
    @Override
    public void write(final JsonWriter out, final GeozoneJson value) throws IOException {
        // A geozone without an id is written as JSON null, and its other fields are dropped.
        if (value == null || value.getId() == null) {
            // Write an explicit null even when the writer skips nulls
            out.setSerializeNulls(true);
            out.nullValue();
            out.setSerializeNulls(false);
        } else {
            out.beginObject();
            out.name("id").value(value.getId());
            // Omitted when null. It is sent as a double, so it can lose BigDecimal precision.
            if (value.getMinDeliveryPrice() != null) {
                out.name("min_order_price_for_delivery").value(value.getMinDeliveryPrice().doubleValue());
            }
            // Always written, as a count of minutes.
            out.name("delivery_time").value(value.getDeliveryTimeInt());
            out.endObject();
        }
    }

    @Override
    public GeozoneJson read(final JsonReader in) throws IOException {
        // A fresh Gson without this adapter avoids recursion. It reads the @SerializedName keys.
        return new Gson().fromJson(in, GeozoneJson.class);
    }
}
