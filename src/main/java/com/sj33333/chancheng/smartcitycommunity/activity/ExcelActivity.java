/*
 * Downloads a document named by the launching intent's file path, saves it under the app's files
 * directory and shows it. PDFs go to a web view viewer and other types go to a TbsReaderView.
 * onCreate builds the reader view, starts the download and shows a spinner. A successful response
 * is written to disk on a worker thread, which then posts message 1111 or 2222 to MyHandler. The
 * handler, holding the activity only weakly, hides the spinner and either opens the saved file or
 * shows a failure toast. The extension, saved path and reader view are static fields shared by all
 * instances, and onDestroy stops the reader and deletes the saved file.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExcelActivity extends AppCompatActivity
{

	/**
	 * Intent extra key under which callers pass the remote file path that onCreate downloads.
	 */
	public static final String filePathKey = "filePath";
	@InjectView(R.id.excel_root)
	LinearLayout excelRoot;
	@InjectView(R.id.webView_excel)
	BridgeWebView webView_Excel;
	private ProgressDialog progressDialog;
	/**
	 * Static, so a reader view created by one instance is seen and replaced by any other instance;
	 * onDestroy stops it and nulls it.
	 */
	private static TbsReaderView readerView;
	private static String fileExtension;
	/**
	 * Assigned just before the worker thread starts and read by MyHandler when message 1111
	 * arrives.
	 */
	private static String downloadedFilePath;
	/**
	 * Assigned inside saveResponseBody so that onDestroy can delete the downloaded copy.
	 */
	private File outputFile;
	private String cacheDirPath;
	private Context context = this;
	/**
	 * Created with the activity on the main thread, so messages posted from the worker thread are
	 * handled on that thread's looper.
	 */
	private MyHandler handler = new MyHandler(this);


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_excel);
		ButterKnife.inject(this);
		readerView = new TbsReaderView(this, new TbsReaderView.ReaderCallback()
		{
			@Override
			public void onCallBackAction(Integer integer, Object o, Object o1)
			{

			}
		});
		// Fills excelRoot with the reader view, where non-PDF files are rendered.
		excelRoot.addView(readerView,new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		String filepath = getIntent().getStringExtra("filePath");
		// For a path ending in "/docs/report.xlsx", getFileName gives "report.xlsx" and the
		// extension becomes "xlsx", which is later passed to the reader's preOpen.
		fileExtension = getFileExtension(getFileName(filepath));

		cacheDirPath = getFilesDirPath()+ File.separator+"AAA999";
		File cacheDir = new File(cacheDirPath);
		// mkdir creates only the last directory and returns false if it already exists, so
		// repeated launches reuse it.
		cacheDir.mkdir();

		showProgressDialog(this);

		Session.parkingApi.downloadFile(filepath).enqueue(new Callback<ResponseBody>()
		{
			@Override
			public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response)
			{
				if(response.isSuccessful())
				{
				    // The millisecond timestamp gives each download a distinct name inside the
				    // cache directory.
				    downloadedFilePath = cacheDirPath+ File.separator+System.currentTimeMillis()+"."+fileExtension;
					// Writing the body blocks on network and disk I/O, so it runs on its own
					// thread and reports back through the handler.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if(saveResponseBody(response.body(),downloadedFilePath))
							{
								handler.sendEmptyMessage(1111);
							}
							else
							{
								handler.sendEmptyMessage(2222);
							}
						}
					}).start();
				}else
				{
					// An unsuccessful HTTP status only hides the spinner; no toast or message is
					// sent.
					dismissProgressDialog();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				dismissProgressDialog();
				SJExApi.showShortToast(context,"下载失败");
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if(progressDialog!=null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (readerView != null) {
			readerView.onStop();
			readerView = null;
		}

		// outputFile is still null if the download never reached saveResponseBody, so nothing is
		// deleted then.
		if (outputFile!=null)
		{
			outputFile.delete();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The home/up button closes the viewer.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


	private void log(String msg)
	{
		Logger.log(msg);
	}

	/**
	 * With no dot, lastIndexOf returns -1 and substring(0) returns the whole name, so "report"
	 * yields "report".
	 */
	private static String getFileExtension(String fileName){
		return fileName.substring(fileName.lastIndexOf(".") + 1);
	}

	/**
	 * Takes the text after the last slash. A null input throws inside the try, and a URL ending in
	 * "/" yields an empty string. Both cases fall back to the current time in milliseconds.
	 */
	private static String getFileName(String urlString){
		String fileName = null;
		try {
			fileName = urlString.substring(urlString.lastIndexOf("/") + 1);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (TextUtils.isEmpty(fileName)) {
				fileName = String.valueOf(System.currentTimeMillis());
			}
		}
		return fileName;
	}

	/**
	 * @param path  保存到本地的文件路径
	 */
	private boolean saveResponseBody(ResponseBody body, String path)
	{
		// Bytes copied per read; the loop writes exactly the count each read returns until read
		// gives -1 at end of stream.
		int downloadFileBytesLength = 4096;
		try {
			outputFile = new File(path);
			InputStream inputStream = null;
			OutputStream outputStream = null;
			try {
				byte[] fileReader = new byte[downloadFileBytesLength];
				body.contentLength();
				inputStream = body.byteStream();
				outputStream = new FileOutputStream(outputFile);
				while (true) {
					int read = inputStream.read(fileReader);
					if (read == -1) {
						break;
					}
					outputStream.write(fileReader, 0, read);
				}

				outputStream.flush();
				return true;
			} catch (IOException e) {
				return false;
			}finally
				{
					// a failure while closing makes the save count as failed
					if (inputStream != null)
					{
						inputStream.close();
					}

					if (outputStream != null)
					{
						outputStream.close();
					}
				}
		} catch (IOException e) {
			return false;
		}
	}


	public void showProgressDialog(Activity activity)
	{
		// The dialog is built once and reused, so repeated calls just show it again; touching
		// outside it does not close it.
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("正在下载中");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setIndeterminate(true);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.show();
	}

	public void dismissProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}

	private void openDocument(String path)
	{
		Bundle bundle = new Bundle();
		bundle.putString("filePath", path);
		// The reader also receives a separate temp directory path next to the file path.
		bundle.putString("tempPath", getFilesDirPath() + File.separator + "aaa234");
		// The check matches "pdf" anywhere in the path string, directory names included, not only
		// the extension.
		if (path.contains("pdf")) {
			WebSettings webSettings = webView_Excel.getSettings();
			// Appends an app tag and the version code to the default user agent.
			webSettings.setUserAgentString(webSettings.getUserAgentString() + " developer/sjapp platform/yimentong version/"+ WebViewInfoBean.getVersionCode(context));
			webSettings.setDomStorageEnabled(true);
			webSettings.setAppCacheEnabled(false);
			webSettings.setMediaPlaybackRequiresUserGesture(false);
			webSettings.setUseWideViewPort(true);
			webSettings.setAllowFileAccessFromFileURLs(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setAllowFileAccess(true);
			webView_Excel.setVisibility(View.VISIBLE);
			// The viewer URL is the PDFUtil prefix followed directly by the file's absolute path,
			// which the file-access settings above let the page load.
			String format = PDFUtil.getViewerUrl() + Uri.parse(new File(bundle.getString("filePath")).getAbsolutePath());
			webView_Excel.loadUrl(format);
		} else if (readerView != null) {
			// preOpen takes the extension derived in onCreate. openFile runs only when preOpen
			// returns true; otherwise nothing is shown.
			boolean result = readerView.preOpen(fileExtension, false);
			if (result) {
				readerView.openFile(bundle);
			}
		}
	}

	private String getFilesDirPath(){
		return context.getFilesDir().getAbsolutePath();
	}


	private static class MyHandler extends Handler
	{

		private WeakReference<ExcelActivity> activityRef;

		private MyHandler(ExcelActivity activity)
		{
			activityRef = new WeakReference<ExcelActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// If the activity has already been garbage-collected, the message is dropped.
			ExcelActivity activity = activityRef.get();
			if (activity == null)
			{
				return;
			}

			if (msg.what == 1111)
			{
				activity.dismissProgressDialog();
				// Reads the static saved path that was set when the download started.
				activity.openDocument(downloadedFilePath);
			}
			else if (msg.what == 2222)
			{
				activity.dismissProgressDialog();
				SJExApi.showShortToast(activity,"下载失败");
			}

		}
	}
}
