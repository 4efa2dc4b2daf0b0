/*
 * Builds one row of a numeric keypad from three square keys, picking the row from this layer's own
 * view id and reporting taps as key values. The two-argument constructor, which XML inflation
 * uses, sizes the keys and adds them. Each key's click comes back to onClick, which turns the
 * layer id into a row and the tapped id into a column. It then looks the pair up in keyValues and
 * passes the value to the KeyListener.
 */
package com.qihoo360.mobilesafe.passwdsdkui.widget.numkeys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.qihoo360.mobilesafe.passwdsdkui.R;

import magic.DensityUtils;

public class NumberItemLayer extends RelativeLayout implements View.OnClickListener {
	
    private int keySize;
    private int horizontalGap;
    private int firstRowTopMargin;
    private int rowTopMargin;
    
    /**
     * Key ids by [row][column], matching keyValues; addKey also uses the left neighbour's id here
     * as its RIGHT_OF anchor.
     */
    private static int[][] keyIds = new int[][] {
        new int[] { R.id.psui_knumber_1  , R.id.psui_knumber_2  , R.id.psui_knumber_3  },
        new int[] { R.id.psui_knumber_4  , R.id.psui_knumber_5  , R.id.psui_knumber_6  },
        new int[] { R.id.psui_knumber_7  , R.id.psui_knumber_8  , R.id.psui_knumber_9  },
        new int[] { R.id.psui_knumber_11, R.id.psui_knumber_0,    R.id.psui_knumber_12 },
    };
    
    // -1 marks the hidden key, -2 the delete key
    private static int[][] keyValues = new int[][] {
        new int[] { 1, 2, 3 },
        new int[] { 4, 5, 6 },
        new int[] { 7, 8, 9 },
        new int[] { -1, 0, -2 }
    };
    
    /**
     * Gets the tapped key's value: 0 to 9 for digits, -2 for delete.
     */
    interface KeyListener
    {
        void onKey(NumberItemLayer row, int key);
    }
    
    public NumberItemLayer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public NumberItemLayer(Context context, AttributeSet attrs)
    {
        this(context, attrs, 1);
        // Runs after super has read the id from the XML attributes, since getRow needs that id to
        // choose which keys to add.
        init();
    }

    private void init()
    {
        keySize = DensityUtils.dip2px(getContext(), 72.0F);
        
        // With keySize 144 px, the gap is 72 px and rowTopMargin is (int) 24.48 = 24 px; the first
        // row gets no top margin.
        this.horizontalGap = (int) (keySize * 0.5f);
        this.firstRowTopMargin = (int) (keySize * 0.0f);
        this.rowTopMargin = (int) (keySize * 0.17f);
        addKeys();
    }

    private void addKeys()
    {
        // Requires this layer's id to be one of key_layer_row1 to key_layer_row4, which getRow
        // maps to rows 0 to 3.
        for (int i = 0; i < 3; i++)
            addKey(getRow(), i);

    }
    private KeyListener listener;
    public void setKeyListener(KeyListener keyListener)
    {
        listener = keyListener;
    }

    @Override
    public void onClick(View v)
    {
        int row = getRow();
        int col = getColumn(v.getId());
        if(listener != null)
        {
            int key = keyValue(row, col);
            listener.onKey(this, key);
        }
    }

    private int getRow()
    {
        int id = this.getId();
        int row = -1;
        if(id == R.id.key_layer_row1)
            row = 0;
        else
        if(id == R.id.key_layer_row2)
            row = 1;
        else
        if(id == R.id.key_layer_row3)
            row = 2;
        else
        if(id == R.id.key_layer_row4)
            row = 3;
        return row;
    }

    private void addKey(int row, int column)
    {
        int id = keyId(row, column);
        View keyView = null;
        
        // The bottom-right slot is the inflated delete layout; it has no parent yet and takes its
        // size from lp when added.
        if(row == 3 && column == 2)
        {
            keyView = inflate(getContext(), R.layout.psui_number_del_layer, null);
        }
        else
        {
            keyView = new NumberKeyView(getContext());
            keyView.setId(id);
        }
        
        LayoutParams lp = new LayoutParams(keySize, keySize);
        if(row == 0)
            lp.topMargin = firstRowTopMargin;
        else
            lp.topMargin = rowTopMargin;
        if(column > 0)
        {
            lp.leftMargin = horizontalGap;
            lp.addRule(RelativeLayout.RIGHT_OF, keyId(row, column - 1));
        }
        
        // INVISIBLE rather than removed, so the slot keeps its space and stays the RIGHT_OF anchor
        // that holds the 0 key in the middle column.
        if(row == 3 && column == 0)
            keyView.setVisibility(INVISIBLE);
        addView(keyView, lp);
        // The delete listener sits on the psui_knumber_12 view inside the layout, so onClick maps
        // that id to column 2, and row 3 column 2 yields -2.
        if(row == 3 && column == 2)
            keyView.findViewById(R.id.psui_knumber_12).setOnClickListener(this);
        else
            keyView.setOnClickListener(this);
        // Only the ten digit ids map to a drawable; the hidden and delete slots get 0, so no
        // background is set on them.
        int backResId = getBackgroundRes(id);
        if(backResId > 0)
            keyView.setBackgroundDrawable(getResources().getDrawable(backResId));
    }

    private int keyId(int row, int column)
    {
        return (row < 4 && column < 3) ? keyIds[row][column] : -1;
    }

    private int keyValue(int row, int column)
    {
        return (row < 4 && column < 3) ? keyValues[row][column] : -1;
    }

    private int getBackgroundRes(int id)
    {
        return id != R.id.psui_knumber_0 ? id != R.id.psui_knumber_1 ? id != R.id.psui_knumber_2 ? id != R.id.psui_knumber_3 ? id != R.id.psui_knumber_4 ? id != R.id.psui_knumber_5 ? id != R.id.psui_knumber_6 ? id != R.id.psui_knumber_7 ? id != R.id.psui_knumber_8 ? id != R.id.psui_knumber_9 ? 0 : R.drawable.psui_number_normal_9 : R.drawable.psui_number_normal_8 : R.drawable.psui_number_normal_7 : R.drawable.psui_number_normal_6 : R.drawable.psui_number_normal_5 : R.drawable.psui_number_normal_4 : R.drawable.psui_number_normal_3 : R.drawable.psui_number_normal_2 : R.drawable.psui_number_normal_1 : R.drawable.psui_number_normal_0;
    }

    private int getColumn(int id)
    {
        // 1, 4 and 7 map to column 0; 0, 2, 5 and 8 to 1; 3, 6, 9 and the delete id to 2; any
        // other id to -1.
        return id != R.id.psui_knumber_1 ? id != R.id.psui_knumber_4 ? id != R.id.psui_knumber_7 ? id != R.id.psui_knumber_0 ? id != R.id.psui_knumber_2 ? id != R.id.psui_knumber_5 ? id != R.id.psui_knumber_8 ? id != R.id.psui_knumber_3 ? id != R.id.psui_knumber_6 ? id != R.id.psui_knumber_9 ? id != R.id.psui_knumber_12 ? -1 : 2 : 2 : 2 : 2 : 1 : 1 : 1 : 1 : 0 : 0 : 0;
    }
    
}
