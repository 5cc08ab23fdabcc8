/*
 * Builds and shows modal notice dialogs with one, two or three buttons, filled from string
 * resource IDs or from ready strings. Each overload either converts its message and delegates, or
 * follows the same path. It returns early if the activity is finishing, then inflates the layout
 * for that button count into a Dialog styled R.style.dialog_1 and sizes it to the screen width
 * minus a 40 dp margin. It then fills the title, message and labels, and wires each button to call
 * its listener and then close the dialog; the last overload can leave the dialog open after button
 * two. No state is kept between calls, and two overloads return the Dialog so the caller can
 * dismiss it later.
 */
package com.renlavex.readernovel.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.MethodsUtil;

/**
 * 应用程序Dialog的工具类：用于显示各种通知的Dialog
 */
public class DialogUtil {
	/**
	 * 一个按钮的Dialog
	 */
	public static void showOneButtonDialog(Activity context, int titleId,
			int messageId, int button1, final DialogInterface.OnClickListener buttonOne,
			boolean cancelable) {
		// context must be non-null, because it is dereferenced before any check; if the activity
		// is finishing, the method returns without showing anything, so no dialog window is
		// attached to an activity that is going away.
		if (context.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.dialog_1);
		// The layout is inflated with a null parent, so its root layout_* sizes are not applied;
		// the explicit LayoutParams passed to addContentView set the size instead.
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_one_button, null);
		// Width is the screen width minus 40 dp converted to pixels, with the cast truncating: for
		// a screen width of 1080 at density 3.0 this gives 1080 - 120 = 960, while the height
		// wraps the content.
		int width = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Outside taps never close the dialog; when cancelable is true only the back key can, and
		// that path runs none of the button listeners.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
		// The title resolves through MyApp.mInstance, so that instance must already be set, while
		// the message resolves through the activity.
		tvTitle.setText(MyApp.mInstance.getString(titleId));

		TextView tvMessage = (TextView) dialogView
				.findViewById(R.id.tvMessage);
		tvMessage.setText(context.getString(messageId));

		Button btOne = (Button) dialogView.findViewById(R.id.buttonOne);
		btOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional. It always receives a null DialogInterface and which 0,
				// so callers tell buttons apart only by passing a separate listener to each and
				// must not use the dialog argument.
				if (buttonOne != null) {
					buttonOne.onClick(null, 0);
				}
				// Dismissal comes after the listener, so the dialog is still showing while the
				// listener runs; if the listener throws, the dismiss is not reached.
				dialog.dismiss();
			}
		});
		// button1 is a string resource ID here, resolved through MyApp.mInstance rather than the
		// activity.
		btOne.setText(MyApp.mInstance.getString(button1));
		dialog.show();
	}
	/**
	 * 一个按钮的Dialog
	 */
	public static void showOneButtonDialog(Activity context, int titleId,
			String messageString, int button1,
			final DialogInterface.OnClickListener buttonOne, boolean cancelable) {
		// A null or finishing activity makes the call a silent no-op; the caller gets no sign that
		// nothing was shown.
		if (context == null || context.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.dialog_1);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_one_button, null);
		int width = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
		tvTitle.setText(MyApp.mInstance.getString(titleId));

		TextView tvMessage = (TextView) dialogView
				.findViewById(R.id.tvMessage);
		// The message is the caller's string as given; only the title and button label are looked
		// up as resources in this overload.
		tvMessage.setText(messageString);

		Button btOne = (Button) dialogView.findViewById(R.id.buttonOne);
		btOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonOne != null) {
					buttonOne.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		btOne.setText(MyApp.mInstance.getString(button1));
		dialog.show();
		dialog.show();
	}
	/**
	 * 一个按钮的Dialog
	 */
	public static void showOneButtonDialog(Activity context, String titleString,
			String messageString, int button1,
			final DialogInterface.OnClickListener buttonOne, boolean cancelable) {
		if (context == null || context.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.dialog_1);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_one_button, null);
		int width = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
		// The title and message are plain strings, but button1 below is still a resource ID.
		tvTitle.setText(titleString);
		
		TextView tvMessage = (TextView) dialogView
				.findViewById(R.id.tvMessage);
		tvMessage.setText(messageString);
		
		Button btOne = (Button) dialogView.findViewById(R.id.buttonOne);
		btOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonOne != null) {
					buttonOne.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		btOne.setText(MyApp.mInstance.getString(button1));
		dialog.show();
		dialog.show();
	}
	/**
	 * 一个按钮的Dialog
	 */
	public static void showOneButtonDialog(Activity context, String titleString,
			String messageString, String buttonString,
			final DialogInterface.OnClickListener buttonOne, boolean cancelable) {
		if (context == null || context.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.dialog_1);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_one_button, null);
		int width = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
		tvTitle.setText(titleString);
		
		TextView tvMessage = (TextView) dialogView
				.findViewById(R.id.tvMessage);
		tvMessage.setText(messageString);
		
		Button btOne = (Button) dialogView.findViewById(R.id.buttonOne);
		btOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonOne != null) {
					buttonOne.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		// Every text is a plain string in this overload, so no resource lookup happens at all.
		btOne.setText(buttonString);
		dialog.show();
	}
	/**
	 * 两个按钮的Dialog
	 */
	public static void showTwoButtonDialog(Activity context, int titleId,
			int messageId, int button1, final DialogInterface.OnClickListener buttonOne,
			int button2, final DialogInterface.OnClickListener buttonTwo, boolean cancelable) {
		// messageId is resolved through context before delegating, so a null context throws here
		// instead of reaching the delegate's null check.
		showTwoButtonDialog(context, titleId, context.getString(messageId), button1,
				buttonOne, button2, buttonTwo, cancelable);
	}
	
	/**
	 * 两个按钮的Dialog
	 */
	public static void showTwoButtonDialog(Activity context, int titleId,
			String messageString, int button1, final DialogInterface.OnClickListener buttonOne,
			int button2, final DialogInterface.OnClickListener buttonTwo, boolean cancelable) {
		if (context == null || context.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.dialog_1);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_two_button, null);
		int width = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
		tvTitle.setText(MyApp.mInstance.getString(titleId));

		TextView tvMessage = (TextView) dialogView
				.findViewById(R.id.tvMessage);
		tvMessage.setText(messageString);

		Button btOne = (Button) dialogView.findViewById(R.id.buttonOne);
		btOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonOne != null) {
					buttonOne.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		// Button.setText(int) treats button1 as a string resource ID, so a number that is not a
		// string resource throws Resources.NotFoundException.
		btOne.setText(button1);

		// The second button follows the same contract as the first: optional listener called with
		// (null, 0), then dismiss.
		Button btTwo = (Button) dialogView.findViewById(R.id.buttonTwo);
		btTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonTwo != null) {
					buttonTwo.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		btTwo.setText(button2);
		dialog.show();
	}
	/**
	 * 两个按钮的Dialog
	 */
	public static void showTwoButtonDialog(Activity context, int titleId,
			String messageString, int button1, final DialogInterface.OnClickListener buttonOne,
			String button2, final DialogInterface.OnClickListener buttonTwo, boolean cancelable) {
		if (context == null || context.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.dialog_1);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_two_button, null);
		int width = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
		tvTitle.setText(MyApp.mInstance.getString(titleId));
		
		TextView tvMessage = (TextView) dialogView
				.findViewById(R.id.tvMessage);
		tvMessage.setText(messageString);
		
		Button btOne = (Button) dialogView.findViewById(R.id.buttonOne);
		btOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonOne != null) {
					buttonOne.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		// Labels are mixed here, with button1 as a resource ID and button2 below as a plain
		// string, matching this overload's parameter types.
		btOne.setText(button1);
		
		Button btTwo = (Button) dialogView.findViewById(R.id.buttonTwo);
		btTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonTwo != null) {
					buttonTwo.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		btTwo.setText(button2);
		dialog.show();
	}
	
	/**
	 * 两个按钮的Dialog
	 */
	public static void showTwoButtonDialog(Activity context, int titleId,
			String discriptionString, String button1, final DialogInterface.OnClickListener buttonOne,
			String button2, final DialogInterface.OnClickListener buttonTwo, boolean cancelable) {
		if (context == null || context.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.dialog_1);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_two_button, null);
		int width = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
		// In this overload only the title is still a resource ID; the message and both labels are
		// plain strings.
		tvTitle.setText(MyApp.mInstance.getString(titleId));
		
		TextView tvMessage = (TextView) dialogView
				.findViewById(R.id.tvMessage);
		tvMessage.setText(discriptionString);
		
		Button btOne = (Button) dialogView.findViewById(R.id.buttonOne);
		btOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonOne != null) {
					buttonOne.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		btOne.setText(button1);
		
		Button btTwo = (Button) dialogView.findViewById(R.id.buttonTwo);
		btTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonTwo != null) {
					buttonTwo.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		btTwo.setText(button2);
		dialog.show();
	}
	/**
	 * 三个按钮的Dialog
	 */
	public static void showThreeButtonDialog(Activity context, String titleString,
			String discriptionString,
			String button1, final DialogInterface.OnClickListener buttonOne,
			String button2, final DialogInterface.OnClickListener buttonTwo,
			String button3, final DialogInterface.OnClickListener buttonThree, boolean cancelable) {
		if (context == null || context.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.dialog_1);
		// The three-button layout must also provide buttonThree, and it must provide llImage and
		// ivImage for the image overload below.
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_three_button, null);
		int width = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
		tvTitle.setText(titleString);
		
		TextView tvMessage = (TextView) dialogView
				.findViewById(R.id.tvMessage);
		tvMessage.setText(discriptionString);
		
		Button btOne = (Button) dialogView.findViewById(R.id.buttonOne);
		btOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonOne != null) {
					buttonOne.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		btOne.setText(button1);
		
		Button btTwo = (Button) dialogView.findViewById(R.id.buttonTwo);
		btTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonTwo != null) {
					buttonTwo.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		btTwo.setText(button2);
		
		// The third button follows the same contract as the other two: optional listener with
		// (null, 0), then dismiss.
		Button btThree = (Button) dialogView.findViewById(R.id.buttonThree);
		btThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonThree != null) {
					buttonThree.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		btThree.setText(button3);
		dialog.show();
	}
	/**
	 * 三个按钮的Dialog, imageId大于0时显示图片
	 */
	public static void showThreeButtonDialog(Activity context, String titleString,
			String discriptionString,
			String button1, final DialogInterface.OnClickListener buttonOne,
			String button2, final DialogInterface.OnClickListener buttonTwo,
			String button3, final DialogInterface.OnClickListener buttonThree, int imageId, boolean cancelable) {
		if (context == null || context.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.dialog_1);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_three_button, null);
		int width = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
		tvTitle.setText(titleString);
		
		TextView tvMessage = (TextView) dialogView
				.findViewById(R.id.tvMessage);
		tvMessage.setText(discriptionString);
		
		Button btOne = (Button) dialogView.findViewById(R.id.buttonOne);
		btOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonOne != null) {
					buttonOne.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		btOne.setText(button1);
		
		Button btTwo = (Button) dialogView.findViewById(R.id.buttonTwo);
		btTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonTwo != null) {
					buttonTwo.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		btTwo.setText(button2);
		
		Button btThree = (Button) dialogView.findViewById(R.id.buttonThree);
		btThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonThree != null) {
					buttonThree.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		btThree.setText(button3);
		
		// Resource IDs are positive, so 0 or a negative value means no image, and the image row
		// stays as the layout inflated it.
		if(imageId > 0) {
			View llImage = (View) dialogView.findViewById(R.id.llImage);
			ImageView ivImage = (ImageView) dialogView.findViewById(R.id.ivImage);
			ivImage.setImageResource(imageId);
			// The container is made visible only after its image is set, so the row never appears
			// without a picture.
			llImage.setVisibility(View.VISIBLE);
		}
		
		dialog.show();
	}
	/**
	 * 两个按钮的Dialog, 返回显示的Dialog
	 */
	
	public static Dialog showTwoButtonDialog(Activity context, String titleString,
			String discriptionString, String button1, final DialogInterface.OnClickListener buttonOne,
			String button2, final DialogInterface.OnClickListener buttonTwo, boolean cancelable) {
		// Unlike the void overloads, this one returns null when the activity is null or finishing,
		// so callers must check the result before using it.
		if (context == null || context.isFinishing()) {
			return null;
		}
		final Dialog dialog = new Dialog(context, R.style.dialog_1);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_two_button, null);
		int width = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
		tvTitle.setText(titleString);
		
		TextView tvMessage = (TextView) dialogView
				.findViewById(R.id.tvMessage);
		tvMessage.setText(discriptionString);
		
		Button btOne = (Button) dialogView.findViewById(R.id.buttonOne);
		btOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonOne != null) {
					buttonOne.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		btOne.setText(button1);
		
		Button btTwo = (Button) dialogView.findViewById(R.id.buttonTwo);
		btTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonTwo != null) {
					buttonTwo.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		btTwo.setText(button2);
		dialog.show();
		// The dialog is returned after show() so the caller can close it from outside, for example
		// when the work it reports on finishes.
		return dialog;
	}
	
	/**
	 * 两个按钮的Dialog, 第2个按钮可以设置点击后不dismiss
	 */
	public static Dialog showTwoButtonDialog(Activity context, String titleString,
			String discriptionString, String button1, final DialogInterface.OnClickListener buttonOne,
			String button2, final DialogInterface.OnClickListener buttonTwo, final boolean button2DismissDialog, boolean cancelable) {
		if (context == null || context.isFinishing()) {
			return null;
		}
		final Dialog dialog = new Dialog(context, R.style.dialog_1);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_two_button, null);
		int width = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
		tvTitle.setText(titleString);
		
		TextView tvMessage = (TextView) dialogView
				.findViewById(R.id.tvMessage);
		tvMessage.setText(discriptionString);
		
		Button btOne = (Button) dialogView.findViewById(R.id.buttonOne);
		btOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonOne != null) {
					buttonOne.onClick(null, 0);
				}
				dialog.dismiss();
			}
		});
		btOne.setText(button1);
		
		Button btTwo = (Button) dialogView.findViewById(R.id.buttonTwo);
		btTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonTwo != null) {
					buttonTwo.onClick(null, 0);
				}
				// When button2DismissDialog is false, the dialog stays up after button two, so the
				// listener or the holder of the returned Dialog must dismiss it; button one always
				// dismisses.
				if(button2DismissDialog) {
					dialog.dismiss();
				}
			}
		});
		btTwo.setText(button2);
		dialog.show();
		// The returned reference is the only way for the caller to close the dialog when button
		// two keeps it open and cancelable is false.
		return dialog;
	}
	
	
}
