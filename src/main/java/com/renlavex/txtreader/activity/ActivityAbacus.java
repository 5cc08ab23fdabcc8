/*
 * Runs a talking four-function calculator. initViews builds one button per KEYS entry, and every
 * press goes through onKey, which updates the two text views and speaks the key or result. State
 * is a running value, a pending operator and the digits being typed. calculate folds the typed
 * digits into the value strictly left to right with no precedence, using exact BigDecimal
 * arithmetic except for division, which is rounded to 10 decimal places.
 */
package com.renlavex.txtreader.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 算盘:会说话的计算器,每按一个键都朗读出来,按等号时朗读结果。
 */
public class ActivityAbacus extends ActivityFrame {

	/**
	 * The last row holds only "=", so with each button weighted 1 it spans the whole width.
	 */
	private static final String[][] KEYS = {
			{"7", "8", "9", "÷"},
			{"4", "5", "6", "×"},
			{"1", "2", "3", "-"},
			{"C", "0", ".", "+"},
			{"="}};

	private TextView tvExpression, tvResult;
	private LinearLayout llKeys;

	/** 已算出的值 */
	private BigDecimal mValue;
	/** 等待计算的运算符,为null表示没有 */
	private String mOperator;
	/** 正在输入的数字 */
	private String mInput = "";

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_abacus);
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initViews() {
		tvExpression = (TextView) findViewById(R.id.tvExpression);
		tvResult = (TextView) findViewById(R.id.tvResult);
		llKeys = (LinearLayout) findViewById(R.id.llKeys);
		for (String[] row : KEYS) {
			LinearLayout llRow = new LinearLayout(this);
			llRow.setOrientation(LinearLayout.HORIZONTAL);
			for (final String key : row) {
				Button btn = new Button(this);
				btn.setText(key);
				btn.setTextSize(22);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onKey(key);
					}
				});
				// Zero width with weight 1 shares each row equally among its buttons, and rows
				// share the height the same way.
				llRow.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}
			llKeys.addView(llRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("算盘");
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void setAdapters() {
	}

	@Override
	protected void initOver() {
	}

	private void onKey(String key) {
		if (key.equals("C")) {
			mValue = null;
			mOperator = null;
			mInput = "";
			tvExpression.setText("");
			tvResult.setText("0");
			MethodsUtil.speakSinglePrompt("清零", true);
		} else if (key.equals("=")) {
			// With nothing to compute, or on division by zero, "=" stops here without speaking a
			// result.
			if (!calculate()) {
				return;
			}
			// mValue is kept: a following operator continues from the result, while a following
			// digit starts a new calculation.
			mOperator = null;
			tvExpression.setText("");
			MethodsUtil.speakSinglePrompt("等于" + format(mValue), true);
		} else if (key.equals("+") || key.equals("-") || key.equals("×") || key.equals("÷")) {
			// Typed digits are folded in first, so 2 + 3 × makes 5 ×. With no new digits, pressing
			// another operator just replaces the pending one.
			if (mInput.length() > 0 && !calculate()) {
				return;
			}
			if (mValue == null) {
				// An operator pressed with no number yet works on 0.
				mValue = BigDecimal.ZERO;
			}
			mOperator = key;
			tvExpression.setText(format(mValue) + " " + key);
			MethodsUtil.speakSinglePrompt(getSpeakText(key), true);
		} else {
			// 一个数字里只能有一个小数点
			if (key.equals(".") && mInput.contains(".")) {
				return;
			}
			if (mOperator == null && mInput.length() == 0) {
				// 算完后直接输入数字,开始新的计算
				mValue = null;
			}
			if (mInput.length() == 0 && key.equals(".")) {
				// A point typed first becomes "0.", which is shown and parsed as zero-point.
				mInput = "0";
			}
			mInput += key;
			tvResult.setText(mInput);
			MethodsUtil.speakSinglePrompt(getSpeakText(key), true);
		}
	}

	/**
	 * 用等待的运算符把输入的数字算进mValue,除数为0时提示并返回false
	 */
	private boolean calculate() {
		if (mInput.length() == 0) {
			// With no digits typed, this succeeds only if there is already a value to keep.
			return mValue != null;
		}
		BigDecimal input = new BigDecimal(mInput);
		// The first number, or the first after C, simply becomes the value.
		if (mValue == null || mOperator == null) {
			mValue = input;
		} else if (mOperator.equals("+")) {
			mValue = mValue.add(input);
		} else if (mOperator.equals("-")) {
			mValue = mValue.subtract(input);
		} else if (mOperator.equals("×")) {
			mValue = mValue.multiply(input);
		} else {
			if (input.signum() == 0) {
				MethodsUtil.showToast("除数不能为0");
				MethodsUtil.speakSinglePrompt("除数不能为0", true);
				return false;
			}
			// Example: 1 ÷ 3 gives 0.3333333333; format then strips trailing zeros, so 1 ÷ 4 shows
			// 0.25.
			mValue = mValue.divide(input, 10, RoundingMode.HALF_UP);
		}
		mInput = "";
		tvResult.setText(format(mValue));
		return true;
	}

	private String format(BigDecimal value) {
		// Any zero, whatever its scale, is shown as "0".
		if (value.signum() == 0) {
			return "0";
		}
		// toPlainString avoids exponent form: 1000 / 1 stripped to 1E+3 still shows as 1000.
		return value.stripTrailingZeros().toPlainString();
	}

	/**
	 * Digits and "C" are spoken as written; the signs and the point get spoken words.
	 */
	private String getSpeakText(String key) {
		if (key.equals("+")) return "加";
		if (key.equals("-")) return "减";
		if (key.equals("×")) return "乘以";
		if (key.equals("÷")) return "除以";
		if (key.equals(".")) return "点";
		return key;
	}
}
