// Stand-in for EditSpinner (com.reginald.editspinner, not served): an EditText that, when tapped,
// lists its adapter's items in a dialog; choosing one puts the item's text (through the
// ItemConverter, if set) in the field and reports the choice to the OnItemClickListener.
package com.reginald.editspinner;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatEditText;

public class EditSpinner extends AppCompatEditText {
    private ListAdapter adapter;
    private ItemConverter itemConverter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private PopupWindow.OnDismissListener onDismissListener;
    private OnShowListener onShowListener;

    public EditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setItemConverter(ItemConverter itemConverter) {
        this.itemConverter = itemConverter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
    }

    @Override
    public boolean performClick() {
        showDropDown();
        return super.performClick();
    }

    /**
     * Each click builds a new modal dialog listing the adapter's items, where EditSpinner shows a
     * drop-down list anchored below the field, so the dismiss listener fires whenever that dialog
     * closes, whether or not an item was chosen.
     */
    private void showDropDown() {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setAdapter(adapter, null).create();
        dialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
            Object item = adapter.getItem(position);
            String text = itemConverter != null ? itemConverter.convertItemToString(item) : item.toString();
            setText(text);
            setSelection(text.length());
            if (onItemClickListener != null) onItemClickListener.onItemClick(parent, view, position, id);
            dialog.dismiss();
        });
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) onDismissListener.onDismiss();
        });
        dialog.show();
        if (onShowListener != null) onShowListener.onShow();
    }

    public interface OnShowListener {
        void onShow();
    }

    public interface ItemConverter {
        String convertItemToString(Object selectedItem);
    }
}
