/*
 * Wraps a PopupWindow around a content view, either passed in or inflated from a layout. It shows
 * the popup below an anchor view, at a gravity position, or below the activity's decor view. Every
 * constructor stores the context and view and then calls createPopup, which sets size, focus,
 * background and dismissal on outside touch. When the content holds a ListView with the
 * android.R.id.list ID, setAdapter and setOnItemClickListener fill it with strings and handle its
 * clicks.
 */
package com.quanonix.ticket.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quanonix.ticket.ume.R;

import java.util.List;

/**
 * 可以设置适配的列表的PopupWindow
 *
 *
 */
public class CustomPopupWindow {
    private Activity _context;
    private View _view;
    private PopupWindow _popup;
    private ArrayAdapter<String> _adapter;
    private ListView _listView;

    public CustomPopupWindow(Activity context, View view) {
        _context = context;

        _view = view;

        // Passing FILL_PARENT for both sizes makes createPopup use full width and wrapped height.
        createPopup(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

    public CustomPopupWindow(Activity context, int resId, int width, int height) {
        _context = context;

        // Inflated with no parent, so the layout params of the layout's root are not applied.
        _view = LayoutInflater.from(_context).inflate(resId, null);

        createPopup(width, height);
    }

    public CustomPopupWindow(Activity context, View view, int width, int height) {
        _context = context;

        _view = view;

        createPopup(width, height);
    }

    public void setWinSize(int width, int height) {
        if (_popup != null) {
            _popup.setWidth(width);

            _popup.setHeight(height);
        }
    }

    private void createPopup(int width, int height) {
        // Both sizes are used only when neither is FILL_PARENT; otherwise the popup is full width
        // and wraps its height. For example, (300, FILL_PARENT) gives FILL_PARENT by WRAP_CONTENT,
        // and the 300 is dropped.
        if (width != LayoutParams.FILL_PARENT && height != LayoutParams.FILL_PARENT) {
            _popup = new PopupWindow(_view, width, height);
        } else {
            _popup = new PopupWindow(_view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        }

        _popup.setFocusable(true);
        // Being focusable and outside-touchable lets a touch outside the popup reach the
        // interceptor below as ACTION_OUTSIDE.
        _popup.setOutsideTouchable(true);

        Drawable background = _context.getResources().getDrawable(R.drawable.popup_window_bg);

        _popup.setBackgroundDrawable(background);

        _popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    _popup.dismiss();
                }

                // Returning false lets the popup go on handling every touch normally.
                return false;
            }
        });
    }

    public void setAnimationStyle(int style) {
        if (_popup != null) {
            _popup.setAnimationStyle(style);
        }
    }

    public void setContentView(View view) {
        if (_popup != null) {
            // _listView is not reset, so after this the list methods keep using the list found in
            // the earlier view.
            _view = view;
            _popup.setContentView(_view);
        }
    }

    public void setBackground(Drawable bg) {
        _popup.setBackgroundDrawable(bg);
    }

    public void setAdapter(int layout_id, int textViewId, List<String> listView) {
        if (_listView == null) {
            // The list is looked up once and kept; a content view without android.R.id.list leaves
            // it null.
            _listView = (ListView) _view.findViewById(android.R.id.list);
        }

        // A new adapter is made on each call and replaces the list's previous one.
        _adapter = new ArrayAdapter<String>(_context, layout_id, textViewId, listView);

        _listView.setAdapter(_adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        if (_listView == null) {
            _listView = (ListView) _view.findViewById(android.R.id.list);
        }

        _listView.setOnItemClickListener(onItemClickListener);
    }

    public void show(View view) {
        // This aligns the popup's right edge with the anchor's right edge. A width of FILL_PARENT
        // (-1) uses no horizontal offset.
        int xPos = _popup.getWidth() == LayoutParams.FILL_PARENT ? 0 : view.getWidth() - _popup.getWidth();

        // For example, an anchor 200 px wide and a popup 300 px wide give xPos -100, which shifts
        // the popup 100 px to the left.
        _popup.showAsDropDown(view, xPos, 0);
    }

    public void show(View view, int xpos, int ypos) {
        _popup.showAsDropDown(view, xpos, ypos);
    }

    public void show(View view, int gravity, int xpos, int ypos) {
        _popup.showAtLocation(view, gravity, xpos, ypos);
    }

    public void show() {
        if (_popup != null) {
            // Anchored below the decor view, the window's root view, with no offset.
            _popup.showAsDropDown(_context.getWindow().getDecorView());
        }
    }

    public void show(int x, int y) {
        if (_popup != null) {
            _popup.showAsDropDown(_context.getWindow().getDecorView(), x, y);
        }
    }

    public void dismiss() {
        if (_popup != null && _popup.isShowing()) {
            _popup.dismiss();
        }
    }

    public void setPopupWindowAdjustResize() {
        if (_popup != null) {
            // The popup then works with the soft keyboard and is resized to make room for it.
            _popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

            _popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
