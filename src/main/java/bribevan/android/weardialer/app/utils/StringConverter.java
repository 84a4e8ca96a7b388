package bribevan.android.weardialer.app.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

public class StringConverter implements Converter {

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        // Returns null if opening the body stream fails.
        String text = null;
        try {
            text = getStringFromInputStream(body.in());
        } catch (IOException e) {
        }
        return text;
    }

    @Override
    public TypedOutput toBody(Object object) {
        String text = (String) object;
        return new TypedString("test");
    }

    // convert InputStream to String
    public static String getStringFromInputStream(InputStream is) {

        StringBuilder sb = new StringBuilder();
        // Wrap a BufferedReader around the InputStream
        BufferedReader br;

        try {
            br = new BufferedReader(new InputStreamReader(is));

            // Read response until the end
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return sb.toString();
    }
}
