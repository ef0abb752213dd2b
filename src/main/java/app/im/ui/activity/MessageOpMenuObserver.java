/*
 * Builds and shows the long-press operation menu for a chat message, then carries out the chosen
 * operation. The first emission of categories creates the adapter, list and dialog, and later
 * emissions only append rows, so the menu can fill in several batches while it is already open.
 * Each row's op type number selects quote, copy, forward, recall, delete, save, report, classify,
 * collect, QR scan, open, translate or add-as-emoticon on the chat activity reached through
 * chatOp. In article messages, the tag on the long-pressed view first narrows some operations to a
 * single article. Adding an emoticon runs its download and upload on the io scheduler and reports
 * back through EmoticonAddObserver.
 */
package app.im.ui.activity;

import app.im.AppConstants;
import app.im.ColorRes;
import app.im.StringRes;
import ak.im.module.ApprovalCategory;
import ak.im.module.ChatMessage;
import ak.im.module.IMMessage;
import ak.im.module.User;
import ak.im.sdk.manager.EmoticonManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.UserManager;
import app.im.ui.view.MaxHeightListView;
import app.im.ui.view.MenuAdapter;
import app.im.utils.ActivityNavigator;
import app.im.utils.FileUtils;
import app.im.utils.Logger;
import ak.rx.BaseObserver;
import ak.view.AKeyDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import me.jessyan.autosize.AutoSize;

// operations menu
  class MessageOpMenuObserver extends BaseObserver<ArrayList<ApprovalCategory>> {
    /**
     * The listener that opened this menu; its activity field is the chat screen that every
     * operation acts on.
     */
    final MessageLongClickListener chatOp;
    final ChatMessage message;

    /**
     * tims is a start time in milliseconds used only for the timing log, and v is the long-pressed
     * view whose tag picks an article.
     */
    MessageOpMenuObserver(MessageLongClickListener chatOp, long tims, ChatMessage m, View v) {
      this.chatOp = chatOp;
      trunkSize = tims;
      message = m;
      view=v;
    }

    final View view;
    final long trunkSize;
    /**
     * Stays null until the first onNext; once set, it marks the dialog as already built.
     */
    MenuAdapter adapter;

    @Override
    public void onNext(ArrayList<ApprovalCategory> approvalCategories) {
      // For example, a start time of 1000 and a call at 1250 log check time:250.
      Logger.i("ChatActivity", "check time:" + (System.currentTimeMillis() - trunkSize));
      if (adapter == null) {
        adapter = new MenuAdapter(chatOp.activity.context, approvalCategories);
        MaxHeightListView menuListView1 = new MaxHeightListView(chatOp.activity.context);
        menuListView1.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        menuListView1.setAdapter(adapter);
        menuListView1.setDivider(chatOp.activity.getResources().getDrawable(ColorRes.transparent_absolute));
        menuListView1.setDividerHeight(0);
        AKeyDialog dialog = new AKeyDialog(chatOp.activity.context).setContentView(menuListView1).setViewWidth(236).setCanceledOnTouchOutside(true);
        // Each click copies this into message1, so the reassignment made by op 13 never carries
        // over to a later click.
        ChatMessage m = message;
        menuListView1.setOnItemClickListener((parent, v, position, id) -> {
          ChatMessage message1 = m;
          // The row view's tag is read as its ApprovalCategory. Op type -1 returns before the
          // dismiss, so such a row leaves the menu open.
          ApprovalCategory menu = (ApprovalCategory) v.getTag();
          int opType = menu.getmOpType();
          Logger.i("ChatActivity", "which it:" + position);
          if (opType == -1) {
            return;
          }
          // Every other op type closes the menu first, even when its action later stops on a
          // failed check.
          dialog.dismiss();
          if (opType == 0) {
            chatOp.activity.chatPresenter.jumpToMessageListBottom();
            // The chat scrolls to the latest message, then the quote uses the sender's display
            // name from the contacts list.
            User user0 = UserManager.getInstance().getUserIncontacters(message1.getFrom());
            chatOp.activity.quoteMessage(message1, user0.getDisplayName());
          } else if (2 == opType) {
            String message11 = message1.getContent();
            chatOp.activity.copyText(message11);
          } else if (5 == opType) {
            // transmitMessage is set before the attachment check, so a failed check still leaves
            // the original message stored on the activity.
            chatOp.activity.transmitMessage = message1;
            Logger.d("ChatActivity", "we will transmit message type is:" + chatOp.activity.transmitMessage);
            String type = chatOp.activity.transmitMessage.getType();
            if (!chatOp.activity.chatPresenter.beforeOpCheckMessageAttach(chatOp.activity.transmitMessage, true)) {
              return;
            }
            ArrayList<IMMessage.ArticleMsgInfo> articleMsgInfos;
            articleMsgInfos = message1.getArticlesInfo();
            ChatMessage tranmitMsg = message1;
            // In channel-like chats the view tag picks one article. An ArticleMsgInfo tag is used
            // directly, a ChatMessage tag means the first article, and anything else aborts. The
            // chosen article is rebuilt as a single-article message that replaces transmitMessage.
            if ("articles".equals(type) && chatOp.activity.chatPresenter.isChannelLike(chatOp.activity.chatType)) {
              Object tag = view.getTag();
              IMMessage.ArticleMsgInfo articleMsgInfo;
              if (tag instanceof IMMessage.ArticleMsgInfo) {
                articleMsgInfo = (IMMessage.ArticleMsgInfo) tag;
              } else if (tag instanceof ChatMessage) {
                if (articleMsgInfos == null || articleMsgInfos.size() < 1) {
                  Logger.w("ChatActivity", "illegal msg");
                  return;
                }
                articleMsgInfo = message1.getArticlesInfo().get(0);
              } else {
                Logger.w("ChatActivity", "illegal tag");
                return;
              }
              tranmitMsg = MessageManager.generateOneArticleMessage(articleMsgInfo,
                  chatOp.activity.chatType, chatOp.activity.getWith());
              chatOp.activity.transmitMessage = tranmitMsg;
            }
            // An article with a false h on the original list blocks forwarding, even when only one
            // article was selected; null entries are skipped.
            if ("articles".equals(type) && articleMsgInfos != null) {
              for (IMMessage.ArticleMsgInfo ai : articleMsgInfos) {
                if (ai != null && !ai.h) {
                  chatOp.activity.getIBaseActivity().showToast(StringRes.prohibit_forward);
                  return;
                }
              }
              // A rebuilt single-article message gets the source message's unique id; when no
              // rebuild happened, this sets the id the message already has.
              tranmitMsg.setUniqueId(message1.getUniqueId());
            }
            ActivityNavigator.prepareTransmitMsg(tranmitMsg, chatOp.activity);
          } else if (6 == opType) {
            chatOp.activity.recallMessage(message1);
          } else if (7 == opType) {
            chatOp.activity.deleteMessage(message1);
          } else if (10 == opType) {
            Logger.i("ChatActivity", "save as");
            if (!chatOp.activity.chatPresenter.beforeOpCheckMessageAttach(message1, true)) {
              return;
            }
            ActivityNavigator.saveAsMsgAttachment(message1);
          } else if (12 == opType) {
            // A report needs the content to have been consumed: a file must have status download,
            // and an audio message must not be unread.
            if ("file".equals(message1.getType()) && !"download".equals(message1.getStatus())) {
              chatOp.activity.getIBaseActivity().showToast(StringRes.first_download);
              return;
            }
            if ("audio".equals(message1.getType()) && "unread".equals(message1.getReadStatus())) {
              chatOp.activity.getIBaseActivity().showToast(StringRes.first_listen);
              return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(chatOp.activity.context);
            builder.setPositiveButton(chatOp.activity.getString(StringRes.confirm), new ReportMessageConfirmListener(this, message1));
            builder.setNegativeButton(chatOp.activity.getString(StringRes.cancel), new DismissDialogListener(this));
            builder.setMessage(chatOp.activity.getString(StringRes.report_msg_confim));
            builder.setCancelable(true);
            // AutoSize screen adaptation is cancelled on the activity before the platform dialog
            // is shown.
            AutoSize.cancelAdapt((Activity) chatOp.activity.context);
            builder.show();
          } else if (13 == opType) {
            // This check matches only the exact chat type "channel". A ChatMessage tag selects its
            // first article; any other tag is taken as the article itself.
            if ("articles".equals(message1.getType()) && "channel".equals(chatOp.activity.chatType)) {
              Object tag = view.getTag();
              IMMessage.ArticleMsgInfo articleMsgInfo;
              if (tag instanceof ChatMessage) {
                ArrayList<IMMessage.ArticleMsgInfo> infos = ((ChatMessage) tag).getArticlesInfo();
                if (infos == null || infos.size() < 1) {
                  Logger.w("ChatActivity", "illegal msg");
                  return;
                }
                articleMsgInfo = infos.get(0);
              } else {
                articleMsgInfo = (IMMessage.ArticleMsgInfo) tag;
              }
              message1 = MessageManager.generateOneArticleMessage(articleMsgInfo, chatOp.activity.chatType, chatOp.activity.getWith());
            }
            // A wait dialog is shown, then the possibly rebuilt message is handed to
            // classifyPresenter.
            chatOp.activity.showPGDialog(null, chatOp.activity.getString(StringRes.please_wait));
            chatOp.activity.classifyPresenter.queryMiyunClassify(message1);
          } else if (14 == opType) {
            // Any exception thrown in this branch is only printed, and the collect is dropped.
            try {
              if ("articles".equals(message1.getType())) {
                ArrayList<IMMessage.ArticleMsgInfo> articleMsgInfos1 = message1.getArticlesInfo();
                if (articleMsgInfos1 != null && articleMsgInfos1.size() > 0) {
                  for (IMMessage.ArticleMsgInfo ami : articleMsgInfos1) {
                    // Collecting is refused when any article has a false h.
                    if (!ami.h) {
                      chatOp.activity.getIBaseActivity().showToast(StringRes.prohibit_collect);
                      return;
                    }
                  }
                }
              }
              if (!chatOp.activity.chatPresenter.beforeOpCheckMessageAttach(message1, true)) {
                return;
              }
              ChatMessage collectMsg = message1;
              if ("articles".equals(message1.getType())) {
                if ("channel".equals(chatOp.activity.chatType)) {
                  IMMessage.ArticleMsgInfo ami = null;
                  Object tag = view.getTag();
                  if (tag instanceof IMMessage.ArticleMsgInfo) {
                    ami = (IMMessage.ArticleMsgInfo) tag;
                  } else if (tag instanceof ChatMessage) {
                    ami = ((ChatMessage) tag).getArticlesInfo().get(0);
                  } else {
                    Logger.w("ChatActivity", "illegal state");
                    return;
                  }
                  collectMsg = MessageManager.generateOneArticleMessage(
                      ami, chatOp.activity.chatType, chatOp.activity.getWith());
                }
              }
              // For a non-article message, or any chat that is not "channel", collectMsg is the
              // original chat message, so its own read status is changed here.
              collectMsg.setReadStatus("success");
              chatOp.activity.collectMessage(collectMsg);
              ActivityNavigator.transmitToAKCloud(collectMsg, chatOp.activity.getIBaseActivity());
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else if (15 == opType) {
            String text = chatOp.activity.getQRCodeImagePath(message1);
            if (text == null)
              Logger.w("ChatActivity", "check failed");
            ActivityNavigator.recogniseQRCode(text, chatOp.activity.getIBaseActivity(), chatOp.activity);
          } else if (16 == opType) {
            chatOp.activity.openMessage(message1);
          } else if (17 == opType) {
            chatOp.activity.translateMessage(message1);
          } else if (18 == opType) {
            // Add-as-emoticon needs an attachment whose size parses as a number no larger than
            // AppConstants.maxCacheSize. For example, "abc" or an empty size shows the failed
            // toast.
            if (message1.getAttachment() == null) {
              Logger.d("ChatActivity", "download img failed,img getAttachment is empty");
              chatOp.activity.getIBaseActivity().showToast(chatOp.activity.getString(StringRes.emoticon_add_failed));
              return;
            }
            if (TextUtils.isEmpty(message1.getAttachment().getSize())) {
              Logger.d("ChatActivity", "download img failed,img size is empty");
              chatOp.activity.getIBaseActivity().showToast(chatOp.activity.getString(StringRes.emoticon_add_failed));
              return;
            }
            try {
              long s = Long.parseLong(message1.getAttachment().getSize());
              if (s > AppConstants.maxCacheSize) {
                chatOp.activity.getIBaseActivity().showToast(chatOp.activity.getString(StringRes.emoticon_choose_out));
                return;
              }
            } catch (NumberFormatException e) {
              chatOp.activity.getIBaseActivity().showToast(chatOp.activity.getString(StringRes.emoticon_add_failed));
              e.printStackTrace();
              Logger.d("ChatActivity", "download img failed,size is ilg");
              return;
            }
            final ChatMessage finalMessage = message1;
            // The empty item only triggers the work, and the mapped Boolean is the real result.
            // The lambda runs on io, and the result returns to the main thread for
            // EmoticonAddObserver.
            Observable<String> actionMessage = Observable.just("");
            actionMessage.observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map((unused) -> {
                  // For a sent message, the local source file is uploaded directly when it still
                  // exists, with no download.
                  if (finalMessage.getDir().equals("send_message")) {
                    File file = new File(finalMessage.getAttachment().getSrcUri());
                    if (file.exists()) {
                      Logger.d("ChatActivity", "add local ,img is exist");
                      EmoticonManager.Companion.getInstance().upLoadToServer(file.getAbsolutePath());
                      return true;
                    } else {
                      Logger.d("ChatActivity", "add local ,img is not exist");
                    }
                  }
                  // Otherwise the image is downloaded. An .encr suffix is stripped, so
                  // a/b.jpg.encr becomes a/b.jpg, and if that plain file is missing, the
                  // attachment's source URI is uploaded instead.
                  if (FileUtils.downloadImageSource(finalMessage)) {
                    String imgPath = FileUtils.getImgPath(finalMessage);
                    if (TextUtils.isEmpty(imgPath)) {
                      Logger.d("ChatActivity", "img path is empty");
                      return false;
                    }
                    Logger.d("ChatActivity", "start add emoticon ");
                    if (imgPath.endsWith(".encr")) {
                      imgPath = imgPath.substring(0, imgPath.length() - ".encr".length());
                    }
                    File file2 = new File(imgPath);
                    if (!file2.exists() && finalMessage.getAttachment() != null) {
                      imgPath = finalMessage.getAttachment().getSrcUri();
                      Logger.d("ChatActivity", "lwx new path is " + imgPath);
                    }
                    EmoticonManager.Companion.getInstance().upLoadToServer(imgPath);
                    return true;
                  }
                  Logger.d("ChatActivity", "download img failed");
                  return false;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(chatOp.activity.bindAutoDispose())
                .subscribe(new EmoticonAddObserver(this));
          }

        });
        // The cancel button only dismisses the menu, and it is added only once, on the first
        // emission.
        dialog.setPositiveButton(chatOp.activity.getString(StringRes.cancel), v -> dialog.dismiss());
        dialog.show();
      } else {
        // Later emissions append their categories to the menu already shown instead of opening a
        // second dialog.
        adapter.addMenu(approvalCategories);
      }
    }
  }
