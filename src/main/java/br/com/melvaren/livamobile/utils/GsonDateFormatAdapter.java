/*
 * Gson serializer and deserializer for java.util.Date that share one pattern, so dates written to
 * the server read back the same way. Each call builds its own SimpleDateFormat in Locale.US, so
 * calls never share formatter state. The stored Context takes no part in either conversion.
 */
package br.com.melvaren.livamobile.utils;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and writes Dates as the server does: "yyyy-MM-dd'T'HH:mm:ss.SSSZ", e.g.
 * "2024-03-01T14:05:00.000-0300". A null or empty value reads as null.
 */
public class GsonDateFormatAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private Context context;

    public GsonDateFormatAdapter(Context context) {
        this.context = context;
    }

    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonContext) {
        // No time zone is set, so the default zone of the JVM supplies both the clock time and the
        // Z offset that is written.
        return new JsonPrimitive(new SimpleDateFormat(FORMAT, Locale.US).format(date));
    }

    @Override
    public Date deserialize(JsonElement json, Type type, JsonDeserializationContext jsonContext) throws JsonParseException {
        // The blank check comes before parsing, so an empty string gives null instead of a parse
        // error.
        if (json == null || json.isJsonNull() || json.getAsString().isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(json.getAsString());
        } catch (ParseException e) {
            // The ParseException becomes the cause of Gson's unchecked JsonParseException, which
            // the deserialize signature allows.
            throw new JsonParseException(e);
        }
    }
}
