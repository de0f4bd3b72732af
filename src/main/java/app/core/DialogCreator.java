/*
 * Builds a ThemedDialog from a DialogParams bundle. Only the Context constructor stores
 * DialogParams in params, and create() casts params to DialogParams, so create() needs an instance
 * built that way. The list, entry-array and payload constructors just hold their argument and a
 * theme value. create() copies title, icon and list settings from the params onto the dialog's
 * DialogController, then sets cancel behaviour and an optional key listener before returning the
 * dialog.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;

import java.util.ArrayList;

import alert.ChoiceAdapter;
import alert.DialogController;
import alert.DialogParams;
import alert.ListClickHandler;
import alert.ThemedDialog;
import app.ion.PayloadValue;
import keys.DialogKeyListener;
import model.Entry;

public final class DialogCreator {
    public final Object params; // DialogParams, a list, an entry array or a payload, depending on the constructor
    public int theme;

    public DialogCreator(Context context) {
        // The theme is resolved twice: once from 0 to get the stored id, then again from that id
        // for the ContextThemeWrapper that DialogParams keeps.
        int themeId = ThemedDialog.resolveTheme(context, 0);
        this.params = new DialogParams(new ContextThemeWrapper(context, ThemedDialog.resolveTheme(context, themeId)));
        this.theme  = themeId;
    }

    public DialogCreator(ArrayList list) {
        this.theme  = 0;
        this.params = list;
    }

    public DialogCreator(int theme, Entry[] entries) {
        this.theme  = theme;
        this.params = entries;
    }

    public DialogCreator(PresentationResult presentationResult, PayloadValue payload) {
        // Theme is one more than the result's state level, e.g. level 2 gives theme 3.
        this.theme  = presentationResult.state.level + 1;
        this.params = payload;
    }

    public ThemedDialog create() {
        DialogParams dialogParams   = (DialogParams) this.params;
        ThemedDialog dialog         = new ThemedDialog(dialogParams.context, this.theme);
        DialogController controller = dialog.controller;
        View view                   = dialogParams.customTitleView;

        // A custom title view takes precedence: when it is set, the title text and icon from the
        // params are never applied.
        if (view != null) {
            controller.customTitleView = view;
        } else {
            CharSequence charSequence = dialogParams.title;
            if (charSequence != null) {
                controller.title = charSequence;
                TextView textView = controller.titleView;
                // The title view may not exist yet; the text is still kept on the controller
                // either way.
                if (textView != null) {
                    textView.setText(charSequence);
                }
            }
            Drawable drawable = dialogParams.icon;
            if (drawable != null) {
                controller.icon = drawable;
                ImageView imageView = controller.iconView;
                if (imageView != null) {
                    // 0 is View.VISIBLE, so a supplied icon is shown on an existing icon view.
                    imageView.setVisibility(0);
                    controller.iconView.setImageDrawable(drawable);
                }
            }
        }

        // The list view is inflated only when an adapter is supplied; single-choice params switch
        // it to CHOICE_MODE_SINGLE, value 1, below.
        if (dialogParams.adapter != null) {
            AlertController$RecycleListView listView =
                    (AlertController$RecycleListView) dialogParams.inflater.inflate(controller.listLayout, null);
            int itemLayout = dialogParams.singleChoice ? controller.singleChoiceItemLayout : controller.listItemLayout;
            ListAdapter listAdapter = (ListAdapter) dialogParams.adapter;
            if (listAdapter == null) {
                listAdapter = new ChoiceAdapter(dialogParams.context, itemLayout, android.R.id.text1, null);
            }
            controller.adapter = listAdapter;
            controller.checkedItem = dialogParams.checkedItem;
            if (dialogParams.itemClickListener != null) {
                // Item clicks go through a ListClickHandler that holds both the params and the
                // controller.
                listView.setOnItemClickListener(new ListClickHandler(dialogParams, controller));
            }
            if (dialogParams.singleChoice) {
                listView.setChoiceMode(1);
            }
            controller.listView = listView;
        }

        // Every dialog built here can be cancelled by back or by touching outside, and any cancel
        // or dismiss listener is cleared.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);

        DialogKeyListener keyListener = dialogParams.keyListener;
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }
}
