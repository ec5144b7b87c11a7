package com.dravevex.earphonesbassbooster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Message put over the main layout when an audio effect call fails; its OK button removes it.
 */
public class Dialog {

    private Context context;
    private RelativeLayout layout;

    public Dialog(Context context, RelativeLayout layout) {
        this.context = context;
        this.layout = layout;
    }

    public void showDialog() {
        // Inflated against the layout so the message keeps its centring rule.
        final View message = LayoutInflater.from(context).inflate(R.layout.dialog_effect, layout, false);
        message.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.removeView(message);
            }
        });
        layout.addView(message);
    }
}
