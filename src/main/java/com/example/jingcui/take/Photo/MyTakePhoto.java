/*
 * Fragment that sends hex command strings through the OnClick callback when the move or capture
 * buttons are pressed, and shows photos as a swipeable card pager. Images arrive through addImg
 * into one list that the inner adapter reads directly. changeFirst resets that list to the single
 * placeholder image. Clicks go nowhere until setCell supplies a listener.
 */
package com.example.jingcui.take.Photo;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.example.jingcui.take.R;
import com.example.jingcui.take.Tool.DigitalTrans;

import java.util.ArrayList;

public class MyTakePhoto extends Fragment implements View.OnClickListener{
    private OnClick cell;
    private Button left;
    private Button right;
    private Button take;
    TakeSetData longSet;
    TakeSetData takeTime;
    private ViewPager mViewCard;
    ArrayList<Drawable> bitmaps = new ArrayList<>();

    ViewPagerCardAdapter myAdapter;
    LayoutInflater inflater;
    private ImageView imgView;

    public void setCell(OnClick cell) {
        this.cell = cell;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_photo, container, false);
        this.inflater =inflater;
        bitmaps.add(getResources().getDrawable(R.drawable.start_view_bg));
        setUpUI(view);
        return view;
    }

    private void setUpUI(View view) {
        longSet = view.findViewById(R.id.take_run_set);
        longSet.sendMax(4);
        takeTime = view.findViewById(R.id.take_time_set);
        takeTime.sendMax(2);
        String move = (String) getResources().getText(R.string.movelong);
        String takeHint =(String) getResources().getText(R.string.take_hind);
        longSet.setData(move,"1","mm");
        takeTime.setData(takeHint,"1","S");
        left = view.findViewById(R.id.take_left);
        right = view.findViewById(R.id.take_right);
        take = view.findViewById(R.id.take_photo);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        take.setOnClickListener(this);

        mViewCard = view.findViewById(R.id.vp_card);
        myAdapter = new ViewPagerCardAdapter();
        mViewCard.setAdapter(myAdapter);
        // Two live pages per side, a margin and unclipped children let neighbouring cards stay
        // drawn while CardTransformer scales and tilts them.
        mViewCard.setOffscreenPageLimit(2);
        mViewCard.setPageMargin(30);
        mViewCard.setClipChildren(false);
        mViewCard.setPageTransformer(true,new CardTransformer());
        imgView = view.findViewById(R.id.my_img);
    }

    @Override
    public void onClick(View v) {
        // The capture button first reports OnClickView(0), then sends the capture frame.
        switch (v.getId()){
            case R.id.take_left:
                if(cell !=null){
                    cell.SendBLE(getSendRun(0));
                }
                break;
            case R.id.take_right:
                if(cell !=null){
                    cell.SendBLE(getSendRun(1));
                }
                break;

            case R.id.take_photo:
                if(cell!=null){
                    cell.OnClickView(0);
                    cell.SendBLE(getSendTake());
                }
                break;
        }
    }

    /**
     * Move frame: header 0E09, the distance in tenths (1.5 entered gives 15) in a width-4 field,
     * direction 0 for left or 1 for right, a width-2 zero field, then the XOR check over all of
     * that; AAAB is prepended afterwards, so the check does not cover it.
     */
    private String getSendRun(int state){
        String result = "0E09";
        result += DigitalTrans.algorismToHEXString(longSet.getSpeedData(),4);
        result+= DigitalTrans.algorismToHEXString(state,2);
        result+= DigitalTrans.algorismToHEXString(0,2);
        result += DigitalTrans.checkXor(result);
        result = "AAAB"+result;
        return result;
    }

    /**
     * Built the same way: header 0D09, a width-2 zero field, the shot time in milliseconds (1.5 s
     * gives 1500) in a width-6 field, the XOR check, then the AAAB prefix.
     */
    private String getSendTake(){
        String send = "0D09" + DigitalTrans.algorismToHEXString(0,2);
        send += DigitalTrans.algorismToHEXString(takeTime.getTakeData(),6);
        send += DigitalTrans.checkXor(send);
        send = "AAAB"+send;
        return send;
    }

    public void changeFirst(){
        // Does nothing while only the placeholder is present; otherwise swaps in a new list
        // holding just the placeholder, which the adapter sees because it reads the field on every
        // call.
        if(bitmaps.size()>1){
            Log.e("JCS",bitmaps.size()+"");
            bitmaps = new ArrayList<>();
            bitmaps.add(getResources().getDrawable(R.drawable.start_view_bg));
            myAdapter.notifyDataSetChanged();
            mViewCard.setCurrentItem(0);
        }
    }

    /**
     * Appends the image and moves the pager to it, so the newest photo becomes the current card.
     */
    public void addImg(Drawable bitmap){
        bitmaps.add(bitmap);
        myAdapter.notifyDataSetChanged();
        mViewCard.setCurrentItem(bitmaps.size()-1);
    }

    private class ViewPagerCardAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and attached by hand; the view itself is returned as the
            // page key, matching the identity check in isViewFromObject.
            View view = inflater.inflate(R.layout.item_img_show,null);
            ImageView imgView = view.findViewById(R.id.img_show);
            imgView.setImageDrawable(bitmaps.get(position));
            Log.e("JCS",position+"");
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // which changeFirst and addImg rely on.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public interface OnClick{
        void OnClickView(int msg);
        void SendBLE(String msg);
    }
}
