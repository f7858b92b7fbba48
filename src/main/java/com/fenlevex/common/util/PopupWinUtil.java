/*
 * Static helpers that build the app's pop-ups: a plain item list, a date picker seeded from a
 * yyyy-MM-dd string, a picture-source chooser and a list PopupWindow. The chooser's two choices
 * hand off to toPicture and toCamera, which start the gallery or camera for a result. So the
 * context passed in must be an Activity, and the caller reads the image in onActivityResult under
 * request code 2000 (gallery) or 2001 (camera).
 */
package com.fenlevex.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenlevex.R;
import com.fenlevex.model.GetCityOrKnowledge;
import com.fenlevex.module.knowledge.adapter.ADA_Dialog;
import com.fenlevex.module.usercenter.utils.ChosePictureDialog;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class PopupWinUtil {
	/**
	 * 性别
	 * 
	 * @param context
	 * @param title
	 * @param titleArrayRes
	 * @param listener
	 */
	public static void showSexWin(Context context, String title,
			int titleArrayRes, DialogInterface.OnClickListener listener) {
		// setItems takes an array resource id, and the listener's which argument is the index of
		// the tapped item.
		new AlertDialog.Builder(context).setTitle(title).setItems(titleArrayRes,
				listener).show();
	}

	/**
	 * 出生年月
	 * 
	 * @param context
	 * @param birth
	 *            格式 yyyy-MM-dd
	 * @param listener
	 */
	public static void showBirthWin(Context context, String birth,
			DatePickerDialog.OnDateSetListener listener) {
		DatePickerDialog datePickerDialog = null;
		// A given birth is split on '-' and needs at least three numeric parts, or parseInt or the
		// array index throws. The month is made zero-based for the dialog, so "1990-05-07" opens
		// at 1990, month 4, day 7. Empty or null falls back to today.
		if (!TextUtils.isEmpty(birth)) {
			String[] birthStr = birth.split("-");
			datePickerDialog = new DatePickerDialog(context, listener, Integer
					.parseInt(birthStr[0]), Integer.parseInt(birthStr[1]) - 1,
					Integer.parseInt(birthStr[2]));
		} else {
			Calendar calendar = Calendar.getInstance();
			datePickerDialog = new DatePickerDialog(context, listener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		}
		datePickerDialog.show();
	}

	/**
	 * Pads to two digits: 5 gives "05" and 12 gives "12". Any value up to 9, zero included, gets a
	 * leading "0".
	 */
	public static String getXX(int num) {
		if (num <= 9) {
			return "0" + num;
		}
		return String.valueOf(num);
	}

	/**
	 * 上传头像
	 * 
	 * @param context
	 */
	public static void showZhaoXiangWin(final Context context,
			final int flag_uploadImageType) {
		// Each button cancels the dialog after its action, and the cancel button only closes it.
		final ChosePictureDialog.Builder builder = new ChosePictureDialog.Builder(
				context);
		builder.setChosePictureFromPhoneButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 打开系统相册
				PopupWinUtil.toPicture(context);
				dialog.cancel();
			}
		});
		builder.setChosePictureFromCameraButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 打开系统相机
				PopupWinUtil.toCamera(context);
				dialog.cancel();
			}
		});
		builder.setChosePictureCancelButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();

	}

	/**
	 * 进入相册
	 * 
	 * @param context
	 */
	private static void toPicture(final Context context) {
		// Request code 2000 marks a gallery pick in the activity's onActivityResult, and the cast
		// throws if context is not an Activity.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((Activity) context).startActivityForResult(intent,
				2000); // 打开相册
	}

	/**
	 * 进入拍摄头像
	 * 
	 * @param context
	 */
	private static void toCamera(final Context context) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// An earlier image at this path is deleted first, and EXTRA_OUTPUT points the camera at
		// the same file, so when request 2001 returns the new photo is read from there.
		File file = new File(Environment.getExternalStorageDirectory(),
				"xiaoma.jpg");
		if (file != null)
			file.delete();// 删除之前的图片
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), "xiaoma.jpg")));
		intent.putExtra("return-data", true);
		((Activity) context).startActivityForResult(intent,
				2001); // 拍照

	}

	/**
	 * 列表弹出窗口
	 * 
	 * @param activity
	 *            上下文
	 * @param con
	 *            数据
	 * @param onItemClickListener
	 *            ListView的点击
	 * @param precount
	 *            当前点的是第几个
	 * @return 弹出窗口
	 */

	public static PopupWindow createListPopup(Activity activity,
			List<GetCityOrKnowledge> con,
			AdapterView.OnItemClickListener onItemClickListener, int precount) {
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mInflater.inflate(R.layout.pop_task_detail, null);
		ListView lvPopupList = (ListView) mView
				.findViewById(R.id.lv_popup_list);
		PopupWindow pwMyPopWindow = new PopupWindow(mView);
		pwMyPopWindow.setFocusable(true);
		// precount goes to the adapter with the data, and clicks go straight to the caller's
		// listener; nothing here dismisses the window on a click.
		lvPopupList.setAdapter(new ADA_Dialog(activity, con, precount));
		lvPopupList.setOnItemClickListener(onItemClickListener);
		// Width and height come from measuring the list with no constraints, and the height is
		// that measurement times 6, so a list measuring 80 px gives a 480 px window.
		lvPopupList.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth());
		pwMyPopWindow.setHeight((lvPopupList.getMeasuredHeight()) * 6);

		// A background drawable, here fully transparent, is set along with focusable and
		// outside-touchable so that Back or a tap outside dismisses the window.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pwMyPopWindow.setBackgroundDrawable(dw);

		pwMyPopWindow.setOutsideTouchable(true);
		return pwMyPopWindow;
	}
}
