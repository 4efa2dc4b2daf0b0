/*
 * Turns taps from four NumberItemLayer rows into a four-digit PIN, filling one NumberTipView per
 * digit and handing the result to the PincodeListener. bindRows must run after the child views
 * exist and before any key arrives, since it looks up tipLayer and the rows by id and registers
 * this as their listener. The state goes from CLEARED to STARTED on the first key and to STOPED
 * after the fourth digit. Keys are then ignored until reset returns it to CLEARED.
 */
package com.qihoo360.mobilesafe.passwdsdkui.widget.numkeys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.qihoo360.mobilesafe.passwdsdkui.R;

public class NumberKeyslayout extends RelativeLayout 
        implements NumberItemLayer.KeyListener {
	
    public static enum State
    {
        STARTED,
        STOPED,
        CLEARED;
    }
    
    private static final String TAG = NumberKeyslayout.class.getSimpleName();
    private StringBuilder input;
    private PincodeListener pincodeListener;
    private View tipLayer;
    private State state;
    /**
     * Index of the next tip to fill, 0 to 3; it can drop to -1 after a delete on empty input.
     */
    private int count;

    public NumberKeyslayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        input = new StringBuilder();
        state = State.CLEARED;
    }

    public NumberKeyslayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public void bindRows()
    {
        tipLayer = findViewById(R.id.number_tip_layer);
        ((NumberItemLayer) findViewById(R.id.key_layer_row1)).setKeyListener(this);
        ((NumberItemLayer) findViewById(R.id.key_layer_row2)).setKeyListener(this);
        ((NumberItemLayer) findViewById(R.id.key_layer_row3)).setKeyListener(this);
        ((NumberItemLayer) findViewById(R.id.key_layer_row4)).setKeyListener(this);
        state = State.CLEARED;
    }

    public void reset()
    {
        // Does nothing when already CLEARED, so onCleared fires only when there was input or a
        // finished PIN to discard.
        if(state != State.CLEARED)
        {
            clearInput();
            count = 0;
            state = State.CLEARED;
            notifyCleared();
        }
    }

    public void onStart()
    {
    }

    public void onStop()
    {
    }

    private void finish(String pincode)
    {
        state = State.STOPED;
        notifyPincode(pincode);
    }

    @Override
    public void onKey(NumberItemLayer row, int keyValue)
    {
        // -1 is the hidden key's value; after a full PIN, input stays frozen until reset.
        if(keyValue == -1 || state == State.STOPED) return;
        if(state == State.CLEARED)
            state = State.STARTED;
        if(keyValue == -2)
            deleteLast();
        else
        {
            // Undoes the -1 that deleteLast leaves when delete is tapped with no digits, so the
            // next digit fills the first tip.
            if(count < 0) count = 0;
            appendDigit(keyValue);
        }
    }

    private void deleteLast()
    {
        // With count 0 this gives -1, getTipId returns -1 and nothing is removed; the next digit
        // puts count back to 0.
        count--;
        int tipId = getTipId(count);
        if(tipId == -1) return;
        ((NumberTipView)tipLayer.findViewById(tipId)).setFilled(false);
        int length = input.length();
        if(length > 0)
            input.delete(length - 1, length);
    }

    private void clearInput()
    {
        // Empties all four tips; getTipId never returns -1 for 0 to 3, so the early return is not
        // reached here.
        for(int i = 0; i < 4; i++)
        {
            int tipId = getTipId(i);
            if(tipId == -1)
                return;
            ((NumberTipView)tipLayer.findViewById(tipId)).setFilled(false);
        }

        input.delete(0, input.length());
    }

    private void appendDigit(int digit)
    {
        int tipId = getTipId(count);
        if(tipId == -1) return;
        
        count++;
        ((NumberTipView)tipLayer.findViewById(tipId)).setFilled(true);
        input.append(String.valueOf(digit));
        // The fourth digit, taking count from 3 to 4, resets count and reports the string, e.g.
        // "1234"; input keeps those digits until reset clears it.
        if(count >= 4)
        {
            count = 0;
            finish(input.toString());
        }
    }

    /**
     * Maps a digit position to its indicator id and returns -1 outside 0 to 3, which the callers
     * use as a range check.
     */
    private int getTipId(int index)
    {
        int id = -1;
        switch (index) {
            case 0x00:
                id = R.id.number_tip1;
                break;
            case 0x01:
                id = R.id.number_tip2;
                break;
            case 0x02:
                id = R.id.number_tip3;
                break;
            case 0x03:
                id = R.id.number_tip4;
                break;
        }
        return id;
    }
    
    private void notifyCleared()
    {
        if(pincodeListener != null)
            pincodeListener.onCleared();
    }
    
    private void notifyPincode(String pincode)
    {
        if(pincodeListener != null)
            pincodeListener.onPincode(pincode);
    }

    public void setOnPincodeListener(PincodeListener listener) {
        this.pincodeListener = listener;
    }
    
    public interface PincodeListener {
        void onPincode(String pincode);
        void onCleared();
    }
    
}
