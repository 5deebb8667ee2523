package app.pageslider;

import android.database.Cursor;
import android.util.Base64;

import com.evsanor.pressreader.android.pageslider.PageSliderController;

import java.util.ArrayList;

import u6.y_2;

/**
 * Two shared instances, one used as the mapper and one as the consumer.
 */
public final class PageRowMapper implements xp.e_2, y_2.a_2 {
    public static final PageRowMapper MAPPER = new PageRowMapper();
    public static final PageRowMapper CONSUMER = new PageRowMapper();

    /**
     * Returns the whole builder contents, including any text that was in it before the call.
     */
    public static String appendAll(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    @Override
    public Object apply(Object obj) {
        k6.b_2 encoding = y_2.g;
        Cursor cursor = (Cursor) obj;
        ArrayList arrayList = new ArrayList();
        while (cursor.moveToNext()) {
            n6.n_2.a_2 builder = n6.n_2.a();
            builder.a(cursor.getString(1));
            n6.e_2.a_2 contextBuilder = (n6.e_2.a_2) builder;
            contextBuilder.c = x6.a_2.b(cursor.getInt(2));
            String string = cursor.getString(3);
            contextBuilder.b = string == null ? null : Base64.decode(string, 0);
            arrayList.add(contextBuilder.b());
        }
        return arrayList;
    }

    @Override
    public void accept(Object obj) {
        jq.d_2 scheduler = PageSliderController.loadScheduler;
    }
}
