/*
 * Shows each text-to-speech engine with its label, an optional detail line, and either a checkbox
 * or an action button. Entries of type 5 belong to AliTts: the button leads to its purchase screen
 * after a login check, and the checkbox appears once AliTts.getBuyInfo is non-null. Other entries
 * show the checkbox when the engine's package is installed; otherwise the button asks TtsManager
 * to prompt a download. The checked state depends on which MyTts subclass TtsManager currently
 * holds.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelTtsEngine;
import com.renlavex.txtreader.tts.MyTts;
import com.renlavex.txtreader.tts.RemoteTts;
import com.renlavex.txtreader.tts.SystemTts;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.tts.ali.ActivityBuyAliTts;
import com.renlavex.txtreader.tts.ali.AliTts;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class AdapterSystemTtsList extends AdapterBaseList<ModelTtsEngine> {

	public AdapterSystemTtsList(List<ModelTtsEngine> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder) this.holder;

		holder.btnDownload = (Button) convertView
				.findViewById(R.id.btnDownload);
		holder.ivSelected = (ImageView) convertView
				.findViewById(R.id.ivSelected);
		holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);

	}

	@Override
	protected void setValuesForViews(View convertView, final int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;

		final ModelTtsEngine engine = mItems.get(position);
		final TextToSpeech.EngineInfo engineInfo = engine.getEngineInfo();
		holder.tvTitle.setText(engineInfo.label);
		// getDetail must be non-null; an empty string hides the detail line.
		if (engine.getDetail().length() > 0) {
			holder.tvDetail.setVisibility(View.VISIBLE);
			holder.tvDetail.setText(engine.getDetail());
		} else {
			holder.tvDetail.setVisibility(View.GONE);
		}
		// The button text is set here for both kinds; only the listener and the visibility differ
		// per branch.
		if (engine.getTtsType() == 5) {
			holder.btnDownload.setText("开通");
			// 设置阿里发音
			if (AliTts.getBuyInfo() == null) {
				holder.ivSelected.setVisibility(View.GONE);
				holder.btnDownload.setVisibility(View.VISIBLE);
			} else {
				holder.ivSelected.setVisibility(View.VISIBLE);
				holder.btnDownload.setVisibility(View.GONE);
			}

			holder.btnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login comes first. Both this call and the later download prompt cast
					// mContext to ActivityFrame, so the adapter must be built with one.
					if (!BusinessUtil.isBindAccount()) {
						AccountManager.promptLogin((ActivityFrame)mContext);
						return;
					}
					mContext.startActivity(new Intent(mContext,
							ActivityBuyAliTts.class));
				}
			});

			// Checked whenever the active engine is any AliTts instance.
			if (TtsManager.getInstance().getTts() instanceof AliTts) {
				holder.ivSelected
						.setImageResource(R.drawable.checkbox_selected);
			} else {
				holder.ivSelected
						.setImageResource(R.drawable.checkbox_unselected);
			}
		} else {
			holder.btnDownload.setText("下载");

			// engineInfo.name is used as the package name for the installed check.
			if (MethodsUtil.checkAppInstalled(engineInfo.name)) {
				holder.ivSelected.setVisibility(View.VISIBLE);
				holder.btnDownload.setVisibility(View.GONE);

				MyTts tts = TtsManager.getInstance().getTts();
				if (tts instanceof SystemTts) {

					// The saved engine is used first. An empty saved value falls back to
					// TextToSpeech's default engine, and a null default becomes "" so the equals
					// call below cannot throw. For example, with nothing saved and default
					// "pkg.a", the type-0 row named "pkg.a" is checked.
					String packageName = BusinessUtil.getSystemTtsEngine();
					if (packageName.length() == 0) {
						packageName = ((SystemTts) tts).getTts().getDefaultEngine();
						if (packageName == null) {
							packageName = "";
						}
					}

					// Requiring type 0 keeps entries of other types that share the same package
					// unchecked.
					if (packageName.equals(engineInfo.name)
							&& engine.getTtsType() == 0) {
						holder.ivSelected
								.setImageResource(R.drawable.checkbox_selected);
					} else {
						holder.ivSelected
								.setImageResource(R.drawable.checkbox_unselected);
					}
				} else if (tts instanceof RemoteTts) {
					// With a RemoteTts active, only the row carrying this exact label is checked,
					// whatever its type.
					if (engine.getEngineInfo().label.equals("讯飞语记(SDK)")) {
						holder.ivSelected
								.setImageResource(R.drawable.checkbox_selected);
					} else {
						holder.ivSelected
								.setImageResource(R.drawable.checkbox_unselected);
					}
				} else {
					// Any other active engine leaves every installed row unchecked.
					holder.ivSelected
							.setImageResource(R.drawable.checkbox_unselected);
				}
			} else {
				holder.ivSelected.setVisibility(View.GONE);
				holder.btnDownload.setVisibility(View.VISIBLE);

				// The download listener is set only for engines that are not installed, where the
				// button is visible.
				holder.btnDownload.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TtsManager.promptDownloadEngine((ActivityFrame) mContext,
								engine);
					}
				});
			}
		}
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_system_tts_list;
	}

	class MyViewHolder extends ViewHolder {
		private TextView tvTitle;
		private ImageView ivSelected;

		private TextView tvDetail;
		private Button btnDownload;

	}

}
