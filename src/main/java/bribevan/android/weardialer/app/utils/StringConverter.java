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
        // A body that cannot be opened or read to its end fails the conversion.
        try {
            return getStringFromInputStream(body.in());
        } catch (IOException e) {
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        String text = (String) object;
        return new TypedString(text);
    }

    // convert InputStream to String
    public static String getStringFromInputStream(InputStream is) throws IOException {

        StringBuilder sb = new StringBuilder();
        // Wrap a BufferedReader around the InputStream
        BufferedReader br;

        try {
            br = new BufferedReader(new InputStreamReader(is));

            // Read response until the end, line separators included
            char[] buffer = new char[4096];
            int count;
            while ((count = br.read(buffer)) != -1) {
                sb.append(buffer, 0, count);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        }

        return sb.toString();
    }
}
