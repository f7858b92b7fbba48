/*
 * Builds a dimmed dialog with three buttons from a fixed layout: pick from the phone, pick from
 * the camera, and cancel. The dialog sits at the bottom of the screen and spans its full width.
 * The nested Builder collects optional button texts and listeners through chained setters, and
 * create() reads them once to wire the inflated views, so setters called after create() do not
 * change a dialog already built. create() returns a plain Dialog styled by its theme, not an
 * instance of the outer class, whose two constructors only pass through to Dialog.
 */
package com.fenlevex.module.usercenter.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.fenlevex.R;
import com.fenlevex.common.util.ScreenUtil;

@SuppressWarnings("deprecation")
public class ChosePictureDialog extends Dialog {


    public ChosePictureDialog(Context context) {
        super(context);
    }

    public ChosePictureDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 构造自定义的dialog窗口的类
     */
    public static class Builder {
        /**
         * Used to inflate the layout and, in create(), cast to Activity to read the screen width,
         * so it must be an Activity.
         */
        private Context context;
        private View contentView;
        private boolean dialogGravity = true;//弹框的位置标志
        /**
         * Button labels; a null or empty label leaves the text defined in the layout untouched.
         */
        private String chosePictureFromPhoneButtonText, chosePictureFromCameraButtonText, chosePictureCancelButtonText;
        /**
         * Each listener receives the built dialog as its DialogInterface argument.
         */
        private DialogInterface.OnClickListener chosePictureFromPhoneButtonClickListener;
        private DialogInterface.OnClickListener chosePictureFromCameraButtonClickListener;
        private DialogInterface.OnClickListener chosePictureCancelButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setChosePictureFromPhoneButton(DialogInterface.OnClickListener listener) {
            this.chosePictureFromPhoneButtonClickListener = listener;
            return this;
        }

        /**
         * Sets both label and listener, while the one-argument overload above keeps any label set
         * earlier.
         */
        public Builder setChosePictureFromPhoneButton(String text, DialogInterface.OnClickListener listener) {
            this.chosePictureFromPhoneButtonText = text;
            this.chosePictureFromPhoneButtonClickListener = listener;
            return this;
        }

        public Builder setChosePictureFromCameraButton(DialogInterface.OnClickListener listener) {
            this.chosePictureFromCameraButtonClickListener = listener;
            return this;
        }

        public Builder setChosePictureFromCameraButton(String text, DialogInterface.OnClickListener listener) {
            this.chosePictureFromCameraButtonText = text;
            this.chosePictureFromCameraButtonClickListener = listener;
            return this;
        }

        public Builder setChosePictureCancelButton(DialogInterface.OnClickListener listener) {
            this.chosePictureCancelButtonClickListener = listener;
            return this;
        }

        /**
         * @param dialogGravity 弹框的位置标志
         */
        public void setDialogGravity(boolean dialogGravity) {
            this.dialogGravity = dialogGravity;
        }

        /**
         * 使用加载好的控件对话框样式显示对话框
         */
        public Dialog create() {
            // Inflation, text and listener wiring all read the Builder fields as they are at this
            // moment.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme  
            final Dialog dialog = new Dialog(context, R.style.Dialog_new_new);
            // Inflated without a parent, so the sizing comes from the LayoutParams given to
            // addContentView below rather than from the layout root.
            View layout = inflater.inflate(R.layout.chose_picture_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (chosePictureFromPhoneButtonText != null && !TextUtils.isEmpty(chosePictureFromPhoneButtonText))
                ((Button) layout.findViewById(R.id.chosePictureFromPhone)).setText(chosePictureFromPhoneButtonText);
            // A button without a listener gets no click handler at all, and the wrapper never
            // dismisses the dialog, so a listener must call dismiss on the DialogInterface it
            // receives if the dialog should close.
            if (chosePictureFromPhoneButtonClickListener != null)
                ((Button) layout.findViewById(R.id.chosePictureFromPhone)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The phone button reports BUTTON_POSITIVE as its which value.
                        chosePictureFromPhoneButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            if (chosePictureFromCameraButtonText != null && !TextUtils.isEmpty(chosePictureFromCameraButtonText))
                ((Button) layout.findViewById(R.id.chosePictureFromCamera)).setText(chosePictureFromCameraButtonText);
            if (chosePictureFromCameraButtonClickListener != null)
                ((Button) layout.findViewById(R.id.chosePictureFromCamera)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera and cancel buttons both report BUTTON_NEGATIVE, so a single
                        // listener shared by both cannot tell them apart from the which argument.
                        chosePictureFromCameraButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            if (chosePictureCancelButtonText != null && !TextUtils.isEmpty(chosePictureCancelButtonText))
                ((Button) layout.findViewById(R.id.chosePictureCancel)).setText(chosePictureCancelButtonText);
            if (chosePictureCancelButtonClickListener != null)
                ((Button) layout.findViewById(R.id.chosePictureCancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chosePictureCancelButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            dialog.setContentView(layout);
            // Anchors the window to the bottom edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // dimAmount runs from 0, no dimming, to 1, fully dark; it only takes effect because
            // FLAG_DIM_BEHIND is added below.
            lp.dimAmount = 0.6f;//黑暗度
            // The width equals the screen width from ScreenUtil, so the dialog spans the whole
            // screen; the cast throws ClassCastException if the Builder was given a context that
            // is not an Activity.
            lp.width = ScreenUtil.getScreenWidth((Activity) context);
            dialog.getWindow().setAttributes(lp);
            // Without this flag the dimAmount set above is not applied to the content behind the
            // dialog.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


            return dialog;
        }
    }

}
