/*
 * Labelled numeric input row that inflates its own layout and turns the entered decimal into a
 * scaled integer.
 */
package com.example.jingcui.take.Photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jingcui.take.R;
import com.example.jingcui.take.Tool.DecimalInputTextWatcher;

public class TakeSetData extends LinearLayout{
    private TextView title;
    private EditText ed;
    private TextView unit;
    public TakeSetData(Context context) {
        super(context);
    }
    public TakeSetData(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.photo_set_take,this,true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = findViewById(R.id.take_name);
        ed = findViewById(R.id.take_set_data);
        unit = findViewById(R.id.take_set_unit);

    }

    /**
     * Attaches a DecimalInputTextWatcher built with the given max and 1; each call adds another
     * watcher rather than replacing one.
     */
    public void sendMax(int max){
        DecimalInputTextWatcher watcher = new DecimalInputTextWatcher(ed,max,1);
        ed.addTextChangedListener(watcher);
    }

    public void setData(String des ,String data ,String un){
        title.setText(des);
        ed.setText(data);
        unit.setText(un);
    }

    /**
     * Reads the field in tenths, truncating toward zero: 2.5 gives 25 and empty text gives 0,
     * while text Float.parseFloat rejects, such as a lone dot, throws NumberFormatException.
     */
    public int getSpeedData(){
        if(ed.getText().toString().length()>0){
            return (int) (Float.parseFloat(ed.getText().toString())*10);
        }
        return 0;
    }

    /**
     * Same as getSpeedData but in thousandths, so 1.5 seconds becomes 1500.
     */
    public int getTakeData(){
        if(ed.getText().toString().length()>0){
            return (int) (Float.parseFloat(ed.getText().toString())*1000);
        }
        return 0;
    }
}
