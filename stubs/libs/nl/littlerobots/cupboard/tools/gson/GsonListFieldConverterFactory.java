// Stand-in for cupboard-tools' GsonListFieldConverterFactory: List fields of entities are stored as Gson JSON text.
package nl.littlerobots.cupboard.tools.gson;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.convert.FieldConverter;
import nl.qbusict.cupboard.convert.FieldConverterFactory;

public class GsonListFieldConverterFactory implements FieldConverterFactory {
    private final Gson gson;

    public GsonListFieldConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /** A converter for a List type with its element type (List<Address> reads back Addresses); null for any other type. */
    @Override
    public FieldConverter<?> create(Cupboard cupboard, Type type) {
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        if (raw == List.class) {
            return new GsonFieldConverter<List<?>>(gson, type);
        }
        return null;
    }
}
