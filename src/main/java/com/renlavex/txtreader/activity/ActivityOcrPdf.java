/*
 * Lists PDF text-extraction records and runs each one from start to finish: importing a PDF,
 * running OCR on its page images one page at a time, charging for pages after the first through a
 * server task, merging page text into a bookshelf book, and deleting a record with its files.
 * Imports arrive through onActivityResult, are rendered to images on a worker thread and placed at
 * the top of the shared items list. OCR runs as a loop: startOcr checks progress and payment,
 * ocrImage recognizes one page and saves it, then posts startOcr again until every page is done.
 * The items list and the adapter are shared state, changed only on the UI thread and followed by
 * notifyDataSetChanged.
 */
package com.renlavex.txtreader.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.renlavex.readernovel.activity.ActivityAddLocalBook;
import com.renlavex.readernovel.activity.ActivityScanLocalPdf;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterOcrPdfList;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpAddOcrPageTask;
import com.renlavex.txtreader.asynctask.HttpCreateOcrTask;
import com.renlavex.txtreader.db.OcrPdfDao;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.StateNotifyManager;
import com.renlavex.txtreader.model.ModelOcrPdf;
import com.renlavex.txtreader.model.ModelPermission;
import com.renlavex.txtreader.model.ModelWeb;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PackageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityOcrPdf extends ActivityFrame {

    /**
     * Request code used both when opening the all-files-access settings screen and when asking for
     * the storage permission. Its outcome is handled in onActivityResult and in
     * onRequestPermissionsResult alike, and a grant retries the automatic scan.
     */
    public static final int RC_PERMISSION_IMPORT = 1025;
    /**
     * Same role as RC_PERMISSION_IMPORT, but a grant resumes the manual import screen instead of
     * the automatic scan.
     */
    public static final int RC_PERMISSION_IMPORT_MANUAL = 1026;
    /**
     * Result of the crop screen; on RESULT_OK the record saved in mCropPdf is sent to startOcr.
     */
    public static final int REQUEST_CROP_PDF = 1027;
    private ListView listView;
    private AdapterOcrPdfList adapter;
    /**
     * Backing list handed to the adapter in initValues, so adding to or removing from it and then
     * calling notifyDataSetChanged is what updates the ListView.
     */
    private List<ModelOcrPdf> items;
    /**
     * Shared by the system document picker and the scan screen; importFile tells them apart by
     * whether the result carries a Uri or a "filePath" extra.
     */
    public static final int REQUEST_ADD_FILE = 0x112;
    /**
     * Record waiting for the crop screen to return; it is set when cropping starts and read only
     * when REQUEST_CROP_PDF comes back OK.
     */
    private ModelOcrPdf mCropPdf;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_ocr_pdf);
    }

    @Override
    protected void initValues() {
        items = new ArrayList<>();
        adapter = new AdapterOcrPdfList(items, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("扫描型/图片型PDF文字提取");
    }

    @Override
    protected void setListeners() {
        // The prompt text and the help button open the same help page in ActivityYinSi, passed as
        // a ModelWeb under the "web" extra.
        findViewById(R.id.tvPrompt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelWeb modelWeb = new ModelWeb();
                modelWeb.setTitle("PDF详细说明");
                modelWeb.setUrl("https://help.example/api/pdf_ocr.php");
                Intent intent = new Intent(mActivityFrame, ActivityYinSi.class);
                intent.putExtra("web", modelWeb);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelWeb modelWeb = new ModelWeb();
                modelWeb.setTitle("PDF详细说明");
                modelWeb.setUrl("https://help.example/api/pdf_ocr.php");
                Intent intent = new Intent(mActivityFrame, ActivityYinSi.class);
                intent.putExtra("web", modelWeb);
                startActivity(intent);
            }
        });

        findViewById(R.id.btnImport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImportPromptDialog();
            }
        });
        // Opens the tutorial video with a plain VIEW intent, so whichever installed app handles
        // the link shows it.
        findViewById(R.id.btnVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://v.douyin.com/8GrxcMjlhMU/");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        // Hidden with true here and with false in onDestroy, so the two calls bracket the lifetime
        // of this screen.
        StateNotifyManager.getInstance().hide(true);
        // Starts token setup for the OCR SDK as soon as the screen is ready; both callbacks are
        // empty, so the user is not told here whether it succeeded.
        OCR.getInstance(mActivityFrame).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
            }

            @Override
            public void onError(OCRError error) {
            }
        }, MyApp.mInstance);

        // History is read off the main thread; the list update and adapter refresh are posted to
        // the UI thread.
        new Thread() {
            @Override
            public void run() {
                // Copied into a final local list so the Runnable can capture it; the shared items
                // list itself is only changed on the UI thread.
                final List<ModelOcrPdf> records = new ArrayList<>(OcrPdfDao.getInstance().getHistoryRecords());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.addAll(records);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StateNotifyManager.getInstance().hide(false);
    }


    /**
     * Builds the import chooser dialog with four choices: automatic scan, system file picker,
     * manual import, and the help page. Each import button dismisses the dialog before it starts,
     * so the dialog does not stay behind the next screen.
     */
    private void showImportPromptDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_prompt_import_pdf_ocr, null);
        // Dialog width is the screen width less a 20dp margin on each side; for example, a 1080px
        // screen at density 3 gives 1080 - 120 = 960px.
        int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(view, layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        Button btn1 = view.findViewById(R.id.btn1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                autoScanFile();
            }
        });
        Button btn2 = view.findViewById(R.id.btn2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    // The loop copies the one-entry list into an array, giving {"application/pdf"}
                    // for EXTRA_MIME_TYPES.
                    List<String> listType = new ArrayList<>();
                    listType.add("application/pdf");
                    String[] array = new String[listType.size()];
                    int index = 0;
                    for (String str : listType) {
                        array[index] = str;
                        index++;
                    }
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, array);
                    startActivityForResult(intent, ActivityOcrPdf.REQUEST_ADD_FILE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    MethodsUtil.showToast("没找到文件管理器，请选择其它方式导入文件");
                }
            }
        });
        Button btn3 = view.findViewById(R.id.btn3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                manualScanFile();
            }
        });
        Button btn4 = view.findViewById(R.id.btn4);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelWeb modelWeb = new ModelWeb();
                modelWeb.setTitle("PDF详细说明");
                modelWeb.setUrl("https://help.example/api/pdf_ocr.php");
                Intent intent = new Intent(mActivityFrame, ActivityYinSi.class);
                intent.putExtra("web", modelWeb);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Opens the screen that scans storage for PDFs once file access is available. On API 30 and
     * above that means all-files access, granted on a settings page; below 30 it means the storage
     * permission. The settings route returns through RC_PERMISSION_IMPORT, whose handler calls
     * this method again.
     */
    private void autoScanFile() {
        if (BusinessUtil.getSdkInt() >= 30) {
            if (Environment.isExternalStorageManager()) {
                startActivityForResult(new Intent(mActivityFrame, ActivityScanLocalPdf.class), ActivityOcrPdf.REQUEST_ADD_FILE);
            } else {
                Intent intent1 = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent1.setData(Uri.parse("package:" + PackageUtil.getPackageName(mActivityFrame)));
                startActivityForResult(intent1, ActivityOcrPdf.RC_PERMISSION_IMPORT);
            }
        } else {
            List<ModelPermission> list = new ArrayList<>();
            ModelPermission permission = new ModelPermission();
            permission.setTitle("存储权限");
            permission.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permission.setPrompt("读取导入本地文件需要此权限");
            list.add(permission);
            // Scanning starts here only when the helper returns true; a false return leaves the
            // next step to the RC_PERMISSION_IMPORT handlers.
            if (BusinessUtil.showPermissionPromptDialog(mActivityFrame, list, ActivityOcrPdf.RC_PERMISSION_IMPORT)) {
                startActivityForResult(new Intent(mActivityFrame, ActivityScanLocalPdf.class), ActivityOcrPdf.REQUEST_ADD_FILE);
            }
        }
    }

    /**
     * Same permission gate as autoScanFile, but it leads to ActivityAddLocalBook. That screen is
     * started without a result request, so nothing from it comes back to onActivityResult here.
     */
    private void manualScanFile() {
        if (BusinessUtil.getSdkInt() >= 30) {
            if (Environment.isExternalStorageManager()) {
                startActivity(new Intent(mActivityFrame, ActivityAddLocalBook.class));
            } else {
                Intent intent1 = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent1.setData(Uri.parse("package:" + PackageUtil.getPackageName(mActivityFrame)));
                startActivityForResult(intent1, ActivityOcrPdf.RC_PERMISSION_IMPORT_MANUAL);
            }
        } else {
            List<ModelPermission> list = new ArrayList<>();
            ModelPermission permission = new ModelPermission();
            permission.setTitle("存储权限");
            permission.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permission.setPrompt("读取导入本地文件需要此权限");
            list.add(permission);
            if (BusinessUtil.showPermissionPromptDialog(mActivityFrame, list, ActivityOcrPdf.RC_PERMISSION_IMPORT_MANUAL)) {
                startActivity(new Intent(mActivityFrame, ActivityAddLocalBook.class));
            }
        }
    }

    /**
     * Uses the same test as the two import paths: all-files access from API 30 on, and
     * write-storage permission before it.
     */
    private boolean hasScanFilePermission() {
        if (BusinessUtil.getSdkInt() >= 30) {
            return Environment.isExternalStorageManager();
        } else {
            return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Routes four kinds of results: a picked or scanned file goes to importFile, the two
     * permission codes retry their import path or explain why it can't run, and a finished crop
     * resumes OCR.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick falls through every branch, since the two permission branches and the
        // crop branch test other codes.
        if (ActivityOcrPdf.REQUEST_ADD_FILE == requestCode && resultCode == RESULT_OK) {
            importFile(data);
        } else if (requestCode == ActivityOcrPdf.RC_PERMISSION_IMPORT) {
            if (hasScanFilePermission()) {
                autoScanFile();
            } else {
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                        "允许APP的管理文件权限，才能自动扫描文件，不授权你可以使用手动导入的方式导入文件！",
                        "知道了", null, true);
            }
        } else if (requestCode == ActivityOcrPdf.RC_PERMISSION_IMPORT_MANUAL) {
            if (hasScanFilePermission()) {
                manualScanFile();
            } else {
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                        "允许APP的管理文件权限，才能自动扫描文件，不授权你可以使用手动导入的方式导入文件！",
                        "知道了", null, true);
            }
        } else if (requestCode == REQUEST_CROP_PDF && resultCode == RESULT_OK) {
            // mCropPdf is the record from promptOcr; OCR starts from its current hasOcrPage.
            startOcr(mCropPdf);
        }
    }

    /**
     * Handles the runtime permission dialog with the same retry-or-explain behaviour as the
     * settings-screen path in onActivityResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ActivityOcrPdf.RC_PERMISSION_IMPORT) {
            if (hasScanFilePermission()) {
                autoScanFile();
            } else {
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                        "允许APP的管理文件权限，才能自动扫描文件，不授权你可以使用手动导入的方式导入文件！",
                        "知道了", null, true);
            }
        } else if (requestCode == ActivityOcrPdf.RC_PERMISSION_IMPORT_MANUAL) {
            if (hasScanFilePermission()) {
                manualScanFile();
            } else {
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                        "允许APP的管理文件权限，才能自动扫描文件，不授权你可以使用手动导入的方式导入文件！",
                        "知道了", null, true);
            }
        }
    }

    /**
     * Renders the picked document into a new record on a worker thread; the progress dialog cannot
     * be cancelled and is dismissed on the UI thread. A null result from the converter is reported
     * as an import failure.
     */
    private void doSavePdfTask(final Uri uri) {
        showProgressDialog("正在导入，可能需要较长时间...", false);
        new Thread() {
            @Override
            public void run() {
                final ModelOcrPdf ocrPdf = MethodsUtil.convertWithPdfRenderer(uri);
                // Skips all UI work when the activity is finishing, since its dialogs and list are
                // going away.
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (ocrPdf == null) {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "导入失败", "知道了", null, true);
                        } else {
                            // New imports go to index 0 so they show at the top, ahead of the
                            // history loaded in initOver.
                            items.add(0, ocrPdf);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Same flow as the Uri overload, for a path returned by the scan screen.
     */
    private void doSavePdfTask(final String filePath) {
        showProgressDialog("正在导入，可能需要较长时间...", false);
        new Thread() {
            @Override
            public void run() {
                final ModelOcrPdf ocrPdf = MethodsUtil.convertWithPdfRenderer(filePath);
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (ocrPdf == null) {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "导入失败", "知道了", null, true);
                        } else {
                            items.add(0, ocrPdf);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Picks the source of the result: a content Uri from the document picker, named by its
     * display-name column, or a "filePath" extra from the scan screen, named by the file name. If
     * a record with that name exists, the user must confirm before a duplicate is added. A result
     * with neither does nothing.
     */
    private void importFile(Intent data) {
        if (data.getData() != null) {
            final Uri uri = data.getData();
            String name = MethodsUtil.getDisplayNameColumn(MyApp.mInstance, uri, null, null);
            if (OcrPdfDao.getInstance().isTaskExist(name)) {
                String msg = name + " 在任务中已存在，是否需要重复添加？";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doSavePdfTask(uri);
                    }
                }, "取消", null, true);
            } else {
                doSavePdfTask(uri);
            }
        } else if (data.getStringExtra("filePath") != null) {
            final String filePath = data.getStringExtra("filePath");
            File file = new File(filePath);
            String name = file.getName();
            if (OcrPdfDao.getInstance().isTaskExist(name)) {
                String msg = name + " 在任务中已存在，是否需要重复添加？";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doSavePdfTask(filePath);
                    }
                }, "取消", null, true);
            } else {
                doSavePdfTask(filePath);
            }
        }
    }

    /**
     * Entry point for extracting a record: offers to crop away headers, footers and page numbers
     * first, or to extract straight away.
     */
    public void promptOcr(final ModelOcrPdf ocrPdf) {
        String msg = "如果pdf内容中有页码，页脚，页眉标题等无意义的字符，可以先去裁剪掉后再提取文字，避免提取后文字错乱。\n\n如果已经裁剪过了，可以点【直接提取】按钮";
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "先去裁剪", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mActivityFrame, ActivityBitmapCrop.class);
                intent.putExtra(ActivityBitmapCrop.PATH, ocrPdf);
                startActivityForResult(intent, REQUEST_CROP_PDF);
                // Stored so onActivityResult knows which record to resume when the crop screen
                // returns OK.
                mCropPdf = ocrPdf;
            }
        }, "直接提取", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startOcr(ocrPdf);
            }
        }, true);
    }

    /**
     * One step of the page-by-page OCR loop; ocrImage calls back here after each saved page.
     * hasOcrPage counts finished pages and doubles as the zero-based index of the next page. For
     * example, with 3 pages and hasOcrPage 2 the status reads page 3, and once hasOcrPage reaches
     * 3 the record is marked complete and the loop stops.
     */
    private void startOcr(final ModelOcrPdf ocrPdf) {
        int hasOcrPage = ocrPdf.getHasOcrPage();
        if (hasOcrPage >= ocrPdf.getTotalPageCount()) {
            ocrPdf.setOcrStatus("全部页提取完成");
            ocrPdf.setOcring(false);
            adapter.notifyDataSetChanged();
            return;
        }

        // A refusal clears the running flag and the status, so the row is idle while checkCanOcr's
        // dialog is up. Continuing from that dialog re-enters this method through
        // startCheckRequest.
        if (!checkCanOcr(ocrPdf)) {
            ocrPdf.setOcring(false);
            ocrPdf.setOcrStatus("");
            adapter.notifyDataSetChanged();
            return;
        }

        ocrPdf.setOcrStatus("正在提取第" + (hasOcrPage + 1) + "页");
        ocrPdf.setOcring(true);
        adapter.notifyDataSetChanged();
        ocrImage(ocrPdf);
    }

    /**
     * Returns true when OCR may go on without a prompt: either the record already has a server
     * task, or no page has been extracted yet, so the first page runs without one. For any later
     * page with no server task, it requires a login, then shows a cost dialog and returns false;
     * the dialog buttons decide what happens next.
     */
    private boolean checkCanOcr(final ModelOcrPdf ocrPdf) {
        if (ocrPdf.getServerId() <= 0 && ocrPdf.getHasOcrPage() != 0) {
            if (AccountManager.getInstance().getUserInfo() == null) {
                AccountManager.promptLogin(mActivityFrame);
                return false;
            }
            String msg = "本文档共" + ocrPdf.getTotalPageCount() + "页，已为你免费提取第一页，提取剩下的页面需要" + ocrPdf.getScore() + "阅币";
            msg += "\n文字提取只是提取文档的文字，无法保证排版效果，提取文字后你可以手动编辑排版后再导入书架！";
            msg += "\n文字提取使用的是第三方付费服务，不支持退款。请考虑好再使用！";
            // When the balance is below the record's score, the dialog offers a way to get coins
            // and a way to view results, but not a way to continue.
            if (AccountManager.getInstance().getUserInfo().getCoin() < ocrPdf.getScore()) {
                msg += "\n您的阅币余额不足，请先去获取阅币";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "去获取阅币", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(mActivityFrame, ActivityMyCoin.class));
                    }
                }, "查看提取结果", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mActivityFrame, ActivityEditOcrPdf.class);
                        intent.putExtra("pdf", ocrPdf);
                        startActivity(intent);
                    }
                }, false, true);
                return false;
            }
            // With enough balance, "继续提取" creates the server task and resumes OCR; the other
            // button opens the extracted text.
            DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "继续提取", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startCheckRequest(ocrPdf);
                }
            }, "查看提取结果", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(mActivityFrame, ActivityEditOcrPdf.class);
                    intent.putExtra("pdf", ocrPdf);
                    startActivity(intent);
                }
            }, false, true);
            return false;
        }
        return true;
    }

    /**
     * Creates the paid server task for a record, sending the first page's text read from 0.txt. On
     * success the response body is parsed as the task id, stored on the record and saved, and
     * startOcr resumes. Since serverId is then positive, checkCanOcr lets the loop continue.
     */
    private void startCheckRequest(final ModelOcrPdf ocrPdf) {
        showProgressDialog("正在请求数据...", false);
        String txt = FileUtil.readFile(ocrPdf.getImageDir() + "/" + "0.txt");
        HttpCreateOcrTask.runTask(ocrPdf, txt, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            // Empty; this listener relies on the overload that also receives the task.
            @Override
            public void responseSuccess(String result) {

            }

            @Override
            public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
                dismissProgressDialog();
                int serverId = Integer.valueOf(result);
                ocrPdf.setServerId(serverId);
                OcrPdfDao.getInstance().updateObject(ocrPdf);
                startOcr(ocrPdf);
            }

            @Override
            public void responseFailed(ModelHttpFailed failedModel, Object info) {
                dismissProgressDialog();
                // A failure message that mentions insufficient coins gets a shortcut to the coin
                // screen; any other message is shown as is.
                if (failedModel.getValue().contains("阅币余额不足")) {
                    DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", failedModel.getValue(), "获取阅币", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(mActivityFrame, ActivityMyCoin.class));
                        }
                    }, "取消", null, true);
                } else {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failedModel.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception exp, Object info) {
                dismissProgressDialog();
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", exp.getMessage(), "知道了", null, true);
            }
        });
    }

    /**
     * Recognizes one page image and saves its text. File names follow the zero-based page index:
     * page index 2 reads 2.jpg and writes 2.txt in the record's image directory. The index is read
     * once up front, so status messages refer to the page that was started. On success the page is
     * uploaded, counted and persisted before startOcr is posted; on error the row shows the
     * failure and the loop stops.
     */
    public void ocrImage(final ModelOcrPdf ocrPdf) {
        final int hasOcrPage = ocrPdf.getHasOcrPage();
        final String imgPath = ocrPdf.getImageDir() + "/" + hasOcrPage + ".jpg";
        final String savePath = ocrPdf.getImageDir() + "/" + hasOcrPage + ".txt";
        LogUtil.writeLog("GdtUtil", imgPath + "," + FileUtil.getFileSize(imgPath));
        // 通用文字识别参数设置
        GeneralBasicParams param = new GeneralBasicParams();
        param.setDetectDirection(true);
        param.setImageFile(new File(imgPath));
        // 调用通用文字识别服务
        OCR.getInstance(mActivityFrame).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                // Stops the loop if the activity is closing, so no further pages are started and
                // the list is not touched.
                if (isFinishing()) {
                    return;
                }
                // Each word is followed by "---"; for the words "A" and "B" the page text is
                // "A---B---". An empty word list writes an empty page file.
                String words = "";
                List<? extends WordSimple> wordList = result.getWordList();
                if (wordList != null && wordList.size() > 0) {
                    for (WordSimple wordSimple : wordList) {
                        words += wordSimple.getWords() + "---";
                    }
                }
                LogUtil.writeLog("GdtUtil", "ocrResult=" + words);
                try {
                    // Page text is written as GBK, the same charset importToBookShelf uses for the
                    // book file. A write failure stops the loop without counting the page, so
                    // starting again retries it.
                    FileUtil.writeToFile(savePath, words, false, "gbk");
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ocrPdf.setOcring(false);
                            ocrPdf.setOcrStatus("提取第" + (hasOcrPage + 1) + "页失败");
                            adapter.notifyDataSetChanged();
                        }
                    });
                    return;
                }
                // The page text is sent with the index from before it is counted and with no
                // listener, so the upload outcome does not affect the loop.
                HttpAddOcrPageTask.runTask(ocrPdf, words, ocrPdf.getServerId(), ocrPdf.getHasOcrPage(), null);
                // Counting and saving the page before the next step means a restarted loop resumes
                // after this page.
                ocrPdf.setHasOcrPage(ocrPdf.getHasOcrPage() + 1);
                OcrPdfDao.getInstance().updateObject(ocrPdf);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        // Posting the next step keeps the loop on the UI thread; startOcr stops by
                        // itself when all pages are done.
                        startOcr(ocrPdf);
                    }
                });
            }

            // A recognition error leaves hasOcrPage unchanged, so starting again retries the same
            // page.
            @Override
            public void onError(final OCRError error) {
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ocrPdf.setOcring(false);
                        ocrPdf.setOcrStatus("提取第" + (hasOcrPage + 1) + "页失败，" + error.getMessage());
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Merges all page text files, in page order, into one GBK text file in the book download
     * directory. It then registers that file as a new book at 0.00% and closes this screen. A
     * write failure shows a dialog and adds no book.
     */
    public void importToBookShelf(final ModelOcrPdf ocrPdf) {
        String content = "";
        for (int i = 0; i < ocrPdf.getTotalPageCount(); i++) {
            //循环获取本地存储
            content += FileUtil.readFile(ocrPdf.getImageDir() + "/" + i + ".txt");
        }
        // The name is a timestamp plus the lowercased PDF name with ".pdf" turned into ".txt". For
        // example, "Book.PDF" becomes "<millis>_book.txt", so each import gets a new file even for
        // the same PDF.
        String txtFilePath = ConstantsUtil.DOWNLOAD_BOOK_DIR + System.currentTimeMillis() + "_" + ocrPdf.getFileName().toLowerCase().replace(".pdf", ".txt");
        try {
            FileUtil.writeToFile(txtFilePath, content, false, "gbk");
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "导入失败", "知道了", null, true);
            return;
        }
        File file = new File(txtFilePath);
        ModelBook book = new ModelBook();
        // The book id is the hash of the path, tying the book to this unique file path.
        book.setBookId(txtFilePath.hashCode());
        book.setDownloadPath(txtFilePath);
        book.setBookName(file.getName().replace(".txt", "").replace(".TXT", ""));
        book.setPercent("0.00%");
        book.setLastReadTime(System.currentTimeMillis());
        BookDao.getInstance().addBook(book);
        // Leaves this screen after the book is added.
        finish();
    }

    /**
     * Asks for confirmation before removing a record, its page images and its text files for good.
     */
    public void deleteOcrPdf(final ModelOcrPdf ocrPdf) {
        String msg = "你确定要删除《" + ocrPdf.getFileName() + "》此条记录的所有提取记录及临时文件吗？删除后无法恢复，只能重新提取！\n建议删除之前先将提取的文件导入书架";
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "确定删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDeleteOcrPdf(ocrPdf);
            }
        }, "取消", null, true);
    }

    /**
     * Deletes page files on a worker thread, then removes the database row and the list entry on
     * the UI thread.
     */
    private void doDeleteOcrPdf(final ModelOcrPdf ocrPdf) {
        showProgressDialog("正在删除", null);
        new Thread() {
            @Override
            public void run() {
                // Both the .jpg and the .txt file are removed for each page index from 0 to
                // total-1.
                for (int i = 0; i < ocrPdf.getTotalPageCount(); i++) {
                    FileUtil.deleteFile(ocrPdf.getImageDir() + "/" + i + ".txt");
                    FileUtil.deleteFile(ocrPdf.getImageDir() + "/" + i + ".jpg");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The database row is deleted before the finishing check, so the record is
                        // gone even if the screen closed during deletion; only the list update,
                        // dialog dismissal and toast are skipped.
                        OcrPdfDao.getInstance().delete(ocrPdf.getId());
                        if (isFinishing()) {
                            return;
                        }
                        items.remove(ocrPdf);
                        adapter.notifyDataSetChanged();
                        dismissProgressDialog();
                        MethodsUtil.showToast("已删除");
                    }
                });
            }
        }.start();
    }
}
