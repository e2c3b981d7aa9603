/*
 * Row view that inflates item_result_text into itself and shows a label and a value; setName and
 * setText fill them, each doing nothing if its view was not found.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerel.dayiyoudao.net.R;

public class InfoRowView extends LinearLayout {

    public TextView nameView;
    public TextView textView;

    public InfoRowView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.item_result_text, this, true);
        nameView = findViewById(R.id.tv_name);
        textView = findViewById(R.id.tv_text);
    }

    public void setName(String name) {
        if (nameView != null) {
            // A null or empty name hides the label; otherwise a colon is appended, e.g. "Size"
            // becomes "Size:".
            if (TextUtils.isEmpty(name)) {
                nameView.setVisibility(View.GONE);
            } else {
                nameView.setText(name + ":");
            }
        }
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }
}
