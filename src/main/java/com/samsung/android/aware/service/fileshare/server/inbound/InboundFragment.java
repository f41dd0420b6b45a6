/*
 * Shows one incoming file transfer, chosen by the "inboundId" extra of the host activity's intent.
 * It shows either a progress panel or a result panel. onResume binds the receiver service while no
 * binder is held. Once serviceBinder is set, onResume takes the transfer from the service, or
 * failing that from the database tables, attaches the file-list adapter and the transfer listener,
 * and calls updateViews. updateViews picks the panel from the transfer's status code. The single
 * menu item asks the service to cancel the transfer, and tapping a list row opens that file with a
 * VIEW intent. Android calls onCreateView and onActivityCreated before onResume, so the views,
 * context and database adapter used there are already in place.
 */
package com.samsung.android.aware.service.fileshare.server.inbound;

import logging.LoggerFactory;

import app.fileshare.BadgeCounter;
import app.fileshare.ErrorCallback;
import app.fileshare.ErrorNotifier;
import app.fileshare.InboundDbAdapter;
import app.fileshare.InboundFragmentTask;
import app.fileshare.InboundListAdapter;
import app.fileshare.InboundTransfer;
import app.fileshare.ServiceConnectionHandler;
import app.fileshare.TransferPipe;

import app.filetype.FileTypeManager;

import app.future.ShareUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import activity.HostActivity;

import app.util.AppLogger;
import app.util.DeviceInfo2;
import app.util.DeviceProfile;
import app.util.MediaUriUtils;
import app.util.NameLabel;

import app.text.StringUtils;

import app.session.CompatHelper;

import app.solsalix.StringHelpers;

import app.fileshare.notify.InboundNotifier;
import app.fileshare.notify.ReceiverBinder;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import java.io.File;

public final class InboundFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

   public static final AppLogger LOG = LoggerFactory.getLogger("InboundFragment", "FSA");
   public InboundTransfer inboundInfo;
   /**
    * Id of the transfer now shown. It stays 0 until onResume stores one from the intent, so an
    * intent for the same id does not reload anything.
    */
   public int inboundId;
   /**
    * Stays null until onCreateOptionsMenu runs, and updateViews checks it before touching it.
    */
   public MenuItem menuItem;
   public ViewGroup layout1;
   public ViewGroup layout2;
   public TextView senderName;
   public TextView downloadCount;
   public TextView fileName;
   public TextView transferRate;
   public TextView totalSizeLabel1;
   public TextView completeStatus;
   public TextView transferInfo;
   public TextView totalSizeLabel2;
   public ProgressBar downloadProgress;
   public ListView fileList;
   /**
    * Set by updateViews. onCreateOptionsMenu reads it to decide whether the cancel item starts
    * visible.
    */
   public boolean downloadFinished;
   public final DeviceInfo2 statusParser;
   public final CompatHelper settings;
   public final Handler handler;
   public InboundListAdapter adapter;
   public InboundDbAdapter dbAdapter;
   /**
    * Null until the service is bound, and set back to null in onDestroy. onResume and
    * onOptionsItemSelected only talk to the service while it is non-null.
    */
   public ErrorNotifier serviceBinder;
   public final ServiceConnectionHandler serviceConnection;
   public final InboundFragmentTask changeListener;
   /**
    * Registered on the current transfer in onResume. It is removed again when another transfer
    * replaces it or the fragment is destroyed.
    */
   public final TransferPipe inboundListener;
   /**
    * Application context captured in onCreateView and used by the in-progress branch of
    * updateViews.
    */
   public Context context;

   public  InboundFragment() {
      this.statusParser = new DeviceInfo2();
      this.settings = new CompatHelper();
      this.handler = new Handler();
      this.changeListener = new InboundFragmentTask(this, 0);
      this.serviceConnection = new ServiceConnectionHandler(0, this);
      this.inboundListener = new TransferPipe(0, this);
   }

   @Override
   public final void onResume() {
      super.onResume();
      this.setHasOptionsMenu(true);

      Intent intent = this.requireActivity().getIntent();
      // A missing extra reads as 0, which is treated as "no transfer" and closes the activity.
      int inboundId = intent.getIntExtra("inboundId", 0);
      String pkgName = intent.getStringExtra("pkgName");
      String clsName = intent.getStringExtra("clsName");
      LOG.logInfoVerbose("onResume", "get[" + inboundId + "], mInboundID[" + this.inboundId + "]");
      if (inboundId == 0) {
         LOG.logError("onResume", "there's no extra value - inbound is 0");
         this.requireActivity().finish();
         return;
      }

      // Same transfer already shown: no reload. A re-delivered receive-result intent only takes
      // one off the badge count, and only while the service is bound.
      if (inboundId == this.inboundId) {
         if (intent.getAction() != null) {
            String action = intent.getAction();
            if (action != null && StringUtils.isEqual(action, "com.samsung.android.allshare.service.fileshare.RECEIVE_RESULT") && this.serviceBinder != null) {
               Context appContext = this.requireActivity().getApplicationContext();
               BadgeCounter.setCount(appContext, BadgeCounter.getCount(appContext) - 1);
            }
         }
         return;
      }

      // The new id is stored before the binder check, so it is kept even when the service still
      // has to be bound.
      this.inboundId = inboundId;
      ErrorNotifier binder = this.serviceBinder;
      if (binder != null) {
         // Detaches the listener from the previous transfer so that its updates stop reaching this
         // fragment.
         InboundTransfer previous = this.inboundInfo;
         if (previous != null) {
            previous.setListener(null);
         }

         ReceiverService service = ((ReceiverBinder)binder).service;
         // Transfers the service still holds in memory come first; the database copy is used only
         // when the service returns null.
         if ((this.inboundInfo = service.findInbound(this.inboundId)) == null) {
            this.inboundInfo = this.loadInboundInfo(this.inboundId);
         }

         InboundTransfer info = this.inboundInfo;
         // Neither source knows the id. All of the service's notifications are cancelled and the
         // screen closes.
         if (info == null) {
            InboundNotifier notifier = service.notifier;
            notifier.notificationManager.cancelAll();
            LOG.logError("onResume", "mInboundInfo is null!");
            this.requireActivity().finish();
            return;
         }

         if (intent.getAction() != null) {
            String action2 = intent.getAction();
            if (action2 != null && StringUtils.isEqual(action2, "com.samsung.android.allshare.service.fileshare.RECEIVE_RESULT")) {
               Context appContext = this.requireActivity().getApplicationContext();
               BadgeCounter.setCount(appContext, BadgeCounter.getCount(appContext) - 1);
            }
         }

         // The adapter is rebuilt for each new transfer, so the list always shows that transfer's
         // files.
         this.adapter = new InboundListAdapter(this.requireHostActivity(), info);
         this.fileList.setAdapter(this.adapter);
         this.fileList.setOnItemClickListener(this);
         this.fileList.setOnScrollListener(this);
         info.setListener(this.inboundListener);
         this.updateViews();
      } else {
         LOG.logInfoVerbose("bindServerService()", "");
         // Binds only to a service class inside this app's own package. Flag 1 is
         // Context.BIND_AUTO_CREATE, which creates the service if needed.
         if (this.serviceBinder == null && pkgName != null && clsName != null && pkgName.equals(this.requireActivity().getPackageName())) {
            Intent serviceIntent = new Intent();
            serviceIntent.setClassName(this.requireActivity(), clsName);
            this.requireActivity().bindService(serviceIntent, this.serviceConnection, 1);
         }
      }
   }

   /**
    * Rebuilds a transfer from the status and file tables. It returns null only when the status
    * table has no row for the id. With no file rows, it returns the transfer without files.
    */
   public final InboundTransfer loadInboundInfo(int inboundID) {
      InboundTransfer trInfo = new InboundTransfer(inboundID);

      // A failed open is only logged, and the queries below still run against the adapter's
      // database field.
      try {
         this.dbAdapter.open();
      } catch (SQLException e) {
         LOG.logErrorWithThrowable("getInboundInfo", "failed to open database!", e);
      }

      // The where clause is built from the id with no selection arguments. All columns are
      // fetched.
      Cursor statusCursor = this.dbAdapter.database.query("status_tbl", null, StringHelpers.concatIntString(inboundID, "inbound_id="), null, null, null, null);
      Throwable statusFailure = null;
      statusCursor.moveToFirst();

      try {
         if (statusCursor.getCount() <= 0) {
            LOG.logError("getInboundInfo", "statusCursor has no result.");
            this.dbAdapter.close();
            return null;
         }

         int senderNameIdx = statusCursor.getColumnIndex("sender_name");
         int totalSizeIdx = statusCursor.getColumnIndex("total_size");
         int totalCountIdx = statusCursor.getColumnIndex("total_count");
         int failCountIdx = statusCursor.getColumnIndex("fail_count");
         int statusIdx = statusCursor.getColumnIndex("status");

         // With several status rows, each one overwrites the fields, so the last row wins.
         // Example: total_count 5 and fail_count 2 give successCount 3.
         while(!statusCursor.isAfterLast()) {
            trInfo.senderName = statusCursor.getString(senderNameIdx);
            trInfo.totalSize = statusCursor.getLong(totalSizeIdx);
            trInfo.totalCount = statusCursor.getInt(totalCountIdx);
            trInfo.failedCount = statusCursor.getInt(failCountIdx);
            trInfo.successCount = trInfo.totalCount - trInfo.failedCount;
            trInfo.setStatus(statusCursor.getInt(statusIdx), null);
            statusCursor.moveToNext();
         }
      } catch (Throwable e) {
         statusFailure = e;
         throw e;
      } finally {
         // Closes the cursor on every path. A close error is passed along with any primary failure
         // instead of replacing it.
         ShareUtils.closeAndSuppress(statusCursor, statusFailure);
      }

      Cursor fileCursor = this.dbAdapter.database.query("filelist_tbl", null, StringHelpers.concatIntString(inboundID, "inbound_id="), null, null, null, null);
      Throwable fileFailure = null;
      fileCursor.moveToFirst();

      try {
         if (fileCursor.getCount() > 0) {
            int filePathIdx = fileCursor.getColumnIndex("file_path");

            while(!fileCursor.isAfterLast()) {
               // File rows keep their query order, which is also the list order onItemClick
               // indexes into.
               trInfo.addFile(new File(fileCursor.getString(filePathIdx)));
               fileCursor.moveToNext();
            }

            this.dbAdapter.close();
            return trInfo;
         }

         LOG.logError("getInboundInfo", "fileCursor has no result.");
         this.dbAdapter.close();
      } catch (Throwable e) {
         fileFailure = e;
         throw e;
      } finally {
         ShareUtils.closeAndSuppress(fileCursor, fileFailure);
      }

      return trInfo;
   }

   /**
    * Fills the panel that matches info.status. Codes 1000, 1002 and 1005 show progress; 1001,
    * 1003, 1004 and 1006 show the result.
    */
   public final void updateViews() {
      InboundTransfer info = this.inboundInfo;
      if (info != null) {
         int status = info.status;
         // Becomes false when the menu item does not exist yet; the result layout is then shown below.
         boolean menuUpdated = true;
         switch(status) {
         case 1000:
         case 1002:
         case 1005: {
            this.downloadFinished = false;
            this.layout1.setVisibility(View.VISIBLE);
            this.layout2.setVisibility(View.GONE);
            // Integer percent, e.g. 250 of 1000 bytes gives 25; a totalSize of 0 gives 0.
            long percent = info.totalSize != 0 ? info.getReceivedSize() * 100 / info.totalSize : 0;
            this.downloadProgress.setProgress((int)percent);
            this.transferRate.setText(percent + "%");
            this.senderName.setText(info.senderName);
            this.downloadCount.setText(info.receivedCount + "/" + info.totalCount);
            String totalSize = ShareUtils.formatFileSize(info.totalSize, this.context);
            this.totalSizeLabel1.setText("(" + this.context.getString(2131624149) + " : " + totalSize + ")");
            InboundTransfer current = this.inboundInfo;
            this.fileName.setText(this.context.getString(2131624077, current != null ? current.fileName : null));
            if (this.menuItem != null) {
               this.menuItem.setVisible(true);
               this.menuItem.setEnabled(true);
            } else {
               menuUpdated = false;
            }
            break;
         }
         case 1001:
         case 1003:
         case 1004:
         case 1006: {
            this.downloadFinished = true;
            this.layout1.setVisibility(View.GONE);
            this.layout2.setVisibility(View.VISIBLE);
            // Codes 1001 and 1006 share the same texts. Code 1003 uses a different failure string.
            // Code 1004 names the sender's parsed device label and shows only the success count.
            if (status != 1001) {
               if (status == 1003) {
                  this.completeStatus.setText(this.requireContext().getResources().getString(2131624035));
                  String successText = this.getString(2131624062, info.successCount);
                  String failText = this.getString(2131624059, info.failedCount);
                  this.transferInfo.setText(successText + " / " + failText);
               } else if (status == 1006) {
                  this.completeStatus.setText(this.requireContext().getResources().getString(2131624075));
                  String successText = this.getString(2131624062, info.successCount);
                  String failText = this.getString(2131624060, info.failedCount);
                  this.transferInfo.setText(successText + " / " + failText);
               } else {
                  // A different string resource is used when more than one file was sent, e.g.
                  // totalCount 3 takes the first, 1 the second.
                  int res = info.totalCount > 1 ? 2131624036 : 2131624026;
                  String sender = info.senderName;
                  NameLabel label = null;
                  if (sender != null) {
                     label = DeviceInfo2.parseDeviceName(sender);
                  }

                  this.completeStatus.setText(this.getString(res, label != null ? label.name : null));
                  this.transferInfo.setText(this.getString(2131624062, Integer.valueOf(info.successCount)));
               }
            } else {
               this.completeStatus.setText(this.requireContext().getResources().getString(2131624075));
               String successText = this.getString(2131624062, info.successCount);
               String failText = this.getString(2131624060, info.failedCount);
               this.transferInfo.setText(successText + " / " + failText);
            }

            // Selecting the view lets a long status line scroll as a marquee if the layout enables
            // it.
            this.completeStatus.setSelected(true);
            String totalSize = ShareUtils.formatFileSize(info.totalSize, this.requireActivity());
            this.totalSizeLabel2.setText("(" + this.requireContext().getResources().getString(2131624149) + " : " + totalSize + ")");
            if (this.menuItem != null) {
               // A finished transfer can no longer be cancelled, so the menu item is hidden.
               this.menuItem.setVisible(false);
            } else {
               menuUpdated = false;
            }
            break;
         }
         default:
            break;
         }

         if (menuUpdated) {
            return;
         }
      }

      // Reached when no transfer is loaded, when the status is none of the listed codes, or when
      // the menu item is still missing.
      this.layout1.setVisibility(View.GONE);
      this.layout2.setVisibility(View.VISIBLE);
   }

   @Override
   public final void onConfigurationChanged(Configuration newConfig) {
      // The menu item drops its icon in portrait and on tablets.
      if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || (Boolean)((DeviceProfile)this.settings.primary).isTabletField.get()) {
         MenuItem item = this.menuItem;
         if (item != null) {
            item.setIcon(null);
         }
      }

      super.onConfigurationChanged(newConfig);
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, final int position, long id) {
      InboundTransfer info = this.inboundInfo;
      if (info != null) {
         // The row position indexes the transfer's file list directly.
         File file = (File)info.files.get(position);
         if (!file.exists()) {
            Toast.makeText(new ContextThemeWrapper(new ContextThemeWrapper(this.requireContext(), 2131689885), android.R.style.Theme_DeviceDefault_Light), 2131624143, 0).show();
            return;
         }

         // Directories are ignored; only regular files are opened.
         if (file.isFile()) {
            Context appContext = this.requireActivity().getApplicationContext();
            String mimeType = FileTypeManager.getMimeType(appContext, file.getAbsolutePath());
            LOG.logInfoVerbose("onItemClick", "mimeType : ".concat(mimeType));
            Intent intent = new Intent("android.intent.action.VIEW");
            // 268435456 is FLAG_ACTIVITY_NEW_TASK and 1 is FLAG_GRANT_READ_URI_PERMISSION, so the
            // viewer may read the shared URI.
            intent.addFlags(268435456);
            intent.addFlags(1);
            Context appContext2 = this.requireActivity().getApplicationContext();
            // A media-store URI matched by MIME type comes first. The app's FileProvider
            // authority, package name plus ".provider2", is the fallback.
            Uri contentUri = MediaUriUtils.getContentUriByMimeType(appContext2, file, mimeType);
            if (contentUri == null) {
               Context context = this.requireContext();

               try {
                  String authority = context.getPackageName() + ".provider2";
                  contentUri = FileProvider.getUriForFile(context, authority, file);
               } catch (IllegalArgumentException e) {
                  LOG.logErrorWithThrowable("onItemClick", "InboundFragmentFileProvider.getUriForFile", e);
               }

               LOG.logDebug("onItemClick()", "content uri FAILED: " + contentUri);
            }

            LOG.logInfoVerbose("onItemClick()", "send by content uri:" + contentUri);
            intent.setData(contentUri);
            // Generic binary files get only the data URI and no type, so the system matches
            // viewers by URI alone.
            if (mimeType.equals("application/octet-stream")) {
               LOG.logWarning("onItemClick()", "do not set setDataAndTypeAndNormalize");
            } else if (contentUri != null) {
               intent.setDataAndTypeAndNormalize(contentUri, mimeType);
            }

            try {
               this.requireActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
               LOG.logErrorWithThrowable("onItemClick()", "activity not found!", e);
               // When no activity takes the intent directly, the same intent is offered through a
               // chooser.
               this.requireActivity().startActivity(Intent.createChooser(intent, this.requireContext().getResources().getString(2131624057)));
            }
         }
      }
   }

   /** The hosting activity, as the app's screens base class (for the file list adapter). */
   public final HostActivity requireHostActivity() {
      return (HostActivity) this.requireActivity();
   }

   @Override
   public final void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   @Override
   public final void onScrollStateChanged(AbsListView arg0, int arg1) {
   }

   @Override
   public final void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.dbAdapter = new InboundDbAdapter(this.requireActivity());
      // Both panels and the list are looked up in the activity's view tree; their children are
      // looked up inside each panel.
      this.layout1 = (ViewGroup)this.requireActivity().findViewById(2131230858);
      this.layout2 = (ViewGroup)this.requireActivity().findViewById(2131230857);
      this.senderName = (TextView)this.layout1.findViewById(2131230926);
      this.downloadCount = (TextView)this.layout1.findViewById(2131230814);
      this.fileName = (TextView)this.layout1.findViewById(2131230834);
      this.downloadProgress = (ProgressBar)this.layout1.findViewById(2131230824);
      this.transferRate = (TextView)this.layout1.findViewById(2131230893);
      this.totalSizeLabel1 = (TextView)this.layout1.findViewById(2131230983);
      this.completeStatus = (TextView)this.layout2.findViewById(2131230805);
      this.transferInfo = (TextView)this.layout2.findViewById(2131230984);
      // Both panels use the same view id for the size label, so looking it up in each panel gives
      // two separate TextViews.
      this.totalSizeLabel2 = (TextView)this.layout2.findViewById(2131230983);
      this.fileList = (ListView)this.requireActivity().findViewById(2131230901);
      // The outline provider and clip-to-outline trim the list's drawing to the provider's shape.
      this.fileList.setOutlineProvider(new ErrorCallback());
      this.fileList.setClipToOutline(true);
      this.fileList.setFocusable(true);
   }

   @Override
   public final void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
      final MenuItem item = menu.add(2131623981);
      // 5 combines SHOW_AS_ACTION_IF_ROOM and SHOW_AS_ACTION_WITH_TEXT.
      item.setShowAsAction(5);
      item.setVisible(!this.downloadFinished);
      this.menuItem = item;
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Stores the application context before onResume and updateViews need it.
      this.context = this.requireActivity().getApplicationContext();
      return inflater.inflate(2131427339, container, false);
   }

   @Override
   public final void onDestroy() {
      LOG.logInfoVerbose("onDestroy()", "");
      super.onDestroy();
      InboundTransfer info = this.inboundInfo;
      if (info != null) {
         info.setListener(null);
      }

      LOG.logInfoVerbose("unbindServerService()", "");

      // Guarded because unbindService throws when this connection was never bound, e.g. when the
      // package check in onResume failed.
      try {
         this.requireActivity().unbindService(this.serviceConnection);
      } catch (Exception e) {
         LOG.logErrorWithThrowable("unbindServerService()", "Exception", e);
      }

      this.serviceBinder = null;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      if (item.equals(this.menuItem)) {
         ErrorNotifier binder = this.serviceBinder;
         if (binder != null) {
            InboundTransfer info = this.inboundInfo;
            // Cancels only when the service is bound and a transfer is loaded; the event is still
            // passed to the superclass.
            if (info != null) {
               ((ReceiverBinder)binder).service.cancelInbound(info);
            }
         }
      }
      return super.onOptionsItemSelected(item);
   }
}
