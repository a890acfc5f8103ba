/*
 * Compound view that inflates a layout holding a text field and shows an integer in it; setData
 * writes the number as text and also keeps it in the public nowAddress field, so callers can read
 * it back without parsing the text.
 */
package com.example.jingcui.take.MyTool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jingcui.take.R;

public class AddressShow extends RelativeLayout {

    private TextView address;
    public int nowAddress = 0;

    public AddressShow(Context context) {
        super(context);
    }

    public AddressShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_address, this, true);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        address = findViewById(R.id.address);
    }

    public void setData(int address1){
        address.setText(""+address1);
        nowAddress = address1;
    }

}
