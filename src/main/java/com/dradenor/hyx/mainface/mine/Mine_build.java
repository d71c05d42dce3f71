/*
 * Shows the app's current version and offers an upgrade when one is available. If sp.appurl is
 * already set from an earlier check, the button switches to upgrade mode straight away. The
 * constructor then always sends a DES-encrypted version check. A successful reply with
 * "newVersion" stores the package URL and version in sp and enables the button. Confirming "升级"
 * downloads the package with progress shown in the shared alert, and installs it if it is an apk.
 */
package com.dradenor.hyx.mainface.mine;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.sdk.common.Des;
import com.raltenex.sdk.common.DownFiles;
import com.raltenex.sdk.common.HandlerNet_QF;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Mine_build extends BaseView {
	private SourcePanel sp;
	private TextView version_title;
	private TextView version_code;
	private String version_url = System.getProperty("hyx.version_url", "http://203.0.113.10:9968/upgrade/pc");
	private String version_key = "YOUR_KEY";
	private DownFiles df;
	private Button version_btn;

	public Mine_build(Context context, SourcePanel sp, View view) {
		this.context = context;
		this.sp = sp;

		version_code = (TextView) view.findViewById(R.id.version_code);
		version_title = (TextView) view.findViewById(R.id.version_title);
		version_btn = (Button) view.findViewById(R.id.version_btn);

		version_title.setText("慧营销Android版"
				+ sp.objSystem.getVersion() + "主要更新");
		// A non-empty appurl means an update was already found, so the button works before the new
		// check returns.
		if (!sp.appurl.equals("")) { // 有新版本
			version_code.setText("已有新版本：慧营销Android版"
					+ sp.newversion);

			version_btn.setBackgroundResource(R.drawable.app_btn_blue);
			version_btn.setEnabled(true);
			version_btn.setText("立即升级");
			version_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils_alert.shownoticeview(context, null, "即将下载最新版本",
							true, Gravity.CENTER, 10f, "升级", "取消", false,
							alertClickListener);
				}
			});
		} else {
			version_code
					.setText("已是最新版本：慧营销Android版"
							+ sp.objSystem.getVersion());
		}

		// The check runs on every construction, even when an update is already known.
		init_version();
	}

	private void init_version() {
		// Debug builds switch both the endpoint and the key.
		if (sp.isdebug) {
			version_url = "http://192.168.1.13:9970/upgrade/pc";
			version_key = "YOUR_KEY";
		}

		long timestamp = System.currentTimeMillis();
		String timestamp_str = Utils.getDateToString(timestamp,
				"yyyy-MM-dd HH:mm:ss");
		// The body is built by string concatenation from the current version, a formatted
		// timestamp and sp.prodId.
		String sendstr = "{\"version_check\": {\"version\": \""
				+ sp.objSystem.getVersion() + "\",\"timestamp\": \""
				+ timestamp_str + "\",\"prodId\": \"" + sp.prodId
				+ "\",}}";
		Utils.println(sendstr);

		// 请求与响应均经 DES 加密
		String keyEn = Des.encryptDES(sendstr, version_key);

		HandlerNet_QF hn_qf = new HandlerNet_QF(version_url, context, "初始化中",
				null, "post", keyEn);
		hn_qf.setcomlistener(new HandlerNet_QF.OnComPlate() {

			@Override
			public void complate(Object result) {
				try {
					// The network result is read as a map whose "result" entry holds the encrypted
					// reply.
					Map<String, String> map = (Map<String, String>) result;
					String resultStr = Des.decryptDES(map.get("result"),
							version_key);
					Utils.println(resultStr);
					JSONTokener jsonParser = new JSONTokener(
							resultStr.toString());
					JSONObject responseObj = (JSONObject) jsonParser
							.nextValue();

					// The UI changes only when the code is "_SUCCESS" and "newVersion" is present.
					// Any parse or cast exception leaves the screen as it was.
					if (responseObj.getString("code").equals("_SUCCESS")) {
						if (responseObj.has("newVersion")) {
							// Storing the values in sp lets later screens, and this constructor's
							// appurl check, see the update.
							sp.appurl = responseObj.getString("pkgUrl");
							sp.newversion = responseObj
									.getString("newVersion");
							version_code.setText("已有新版本：慧营销Android版"
									+ sp.newversion);

							version_btn
									.setBackgroundResource(R.drawable.app_btn_blue);
							version_btn.setEnabled(true);
							version_btn.setText("立即升级");
							version_btn
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Utils_alert.shownoticeview(context,
													null, "即将下载最新版本", true,
													Gravity.CENTER, 10f, "升级",
													"取消", false,
													alertClickListener);
										}
									});
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void handlererror() {
				Utils.println("-------------error---------");
			}
		});
	}

	/**
	 * A non-null df marks a download in progress, so a second "升级" is ignored. df goes back to
	 * null on completion, on error or on cancel.
	 */
	private OnAlertClickListener alertClickListener = new OnAlertClickListener() {

		@Override
		public void OnClick(String which) {
			if (which.equals("升级")) {
				if (df != null) {
					return;
				}
				df = new DownFiles(sp.appurl, context, new DownFiles.OnListener() {

					@Override
					public void onstart(Map<String, List<String>> headers,
							String path) {
						Utils_alert.pertxt.setVisibility(View.VISIBLE);
						Utils_alert.perbar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onprogress(int progress, int total) {
						// Inside this method, this local DecimalFormat shadows the df download
						// field.
						DecimalFormat df = new DecimalFormat("#0.##");
						// Values below 1024 are shown as they are with "kb". Values from 1024 up
						// to 1024*1024 are divided by 1024, so 1536 shows as "1.5kb". Larger
						// values are divided twice, so 3145728 shows as "3M".
						if (progress < 1024) {
							Utils_alert.current = String.valueOf(progress)
									+ "kb";
						} else if (progress >= 1024 & progress < 1024 * 1024) {
							Utils_alert.current = df.format(progress / 1024.00)
									+ "kb";
						} else if (progress >= 1024 * 1024
								& progress < 1024 * 1024 * 1024) {
							Utils_alert.current = df.format(progress / 1024.00
									/ 1024.00) + "M";
						}
						// The total is formatted only once, while Utils_alert.total is still
						// empty, and later calls reuse that text.
						if (Utils_alert.total.equals("")) {
							if (total < 1024) {
								Utils_alert.total = String.valueOf(total) + "kb";
							} else if (total >= 1024 & total < 1024 * 1024) {// 小于M
								Utils_alert.total = df.format(total / 1024.00)
										+ "kb";
							} else if (total >= 1024 * 1024
									& total < 1024 * 1024 * 1024) {
								Utils_alert.total = df.format(total / 1024.00
										/ 1024.00) + "M";
							}
						}

						Utils_alert.pertxt.setText(Utils_alert.current + "/"
								+ Utils_alert.total);
						// The bar uses the raw progress and total values, not the formatted ones.
						Utils_alert.perbar.setMax(total);
						Utils_alert.perbar.setProgress(progress);
					}

					@Override
					public void oncomplate(String filepath) {
						// Only a path ending in ".apk" is installed, but df is cleared in either
						// case.
						if (filepath.endsWith(".apk")) {
							df.installApk(filepath);
						}
						df = null;
					}

					@Override
					public void onerror() {
						df = null;
					}
				});
				df.startdownload();
			} else if (which.equals("取消")) {
				// "取消" stops and clears a running download, and does nothing if none is running.
				if (df != null) {
					df.stopdownload();
					df = null;
				}
			}
		}
	};

	/**
	 * No clicks are handled here, because the upgrade button uses its own OnClickListener.
	 */
	@Override
	public void HandlerClick(int viewid) {

	}
}
