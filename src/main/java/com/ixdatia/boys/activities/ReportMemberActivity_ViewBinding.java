/*
 * Fills fourteen ReportMemberActivity fields from the source view at construction: the toolbar,
 * the member, reason and message rows, the message editor and the send button. unbind sets the
 * same fourteen back to null, then clears target. Each lookup must find a view of the stated class
 * under its id, or construction stops at that field and the later ones stay unset. A binding
 * unbinds once: a second call finds target null and throws IllegalStateException. Views used after
 * unbind are null in the activity, so it must not touch them past that point.
 */
package com.ixdatia.boys.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;

import com.ixdatia.boys.views.BackAwareEditText;

/**
 * Binds the toolbar, the member, reason and message rows and the send button onto a
 * ReportMemberActivity and clears them again on unbind.
 */
public class ReportMemberActivity_ViewBinding<T extends ReportMemberActivity> implements Unbinder {
  /**
   * The activity whose fields are set; null once unbind has run, which makes a repeated unbind
   * fail.
   */
  protected T target;

  @UiThread
  public ReportMemberActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.memberNameLabel = Utils.findRequiredViewAsType(source, R.id.member_name_label, "field 'memberNameLabel'", TextView.class);
    target.memberNameValue = Utils.findRequiredViewAsType(source, R.id.member_name_value, "field 'memberNameValue'", TextView.class);
    target.reasonLabel = Utils.findRequiredViewAsType(source, R.id.reason_label, "field 'reasonLabel'", TextView.class);
    // The reason and message rows are bound as RelativeLayout containers apart from their label
    // and value TextViews, so each row's layout must use those classes under these ids.
    target.reasonLayout = Utils.findRequiredViewAsType(source, R.id.reason_layout, "field 'reasonLayout'", RelativeLayout.class);
    target.reasonValue = Utils.findRequiredViewAsType(source, R.id.reason_value, "field 'reasonValue'", TextView.class);
    target.messageLabel = Utils.findRequiredViewAsType(source, R.id.message_label, "field 'messageLabel'", TextView.class);
    target.messageLayout = Utils.findRequiredViewAsType(source, R.id.message_layout, "field 'messageLayout'", RelativeLayout.class);
    target.messageValue = Utils.findRequiredViewAsType(source, R.id.message_value, "field 'messageValue'", TextView.class);
    target.messageArrow = Utils.findRequiredViewAsType(source, R.id.message_arrow, "field 'messageArrow'", ImageView.class);
    target.arrowCircleMessage = Utils.findRequiredViewAsType(source, R.id.arrow_circle_message, "field 'arrowCircleMessage'", ImageView.class);
    // Looked up as BackAwareEditText, so the layout must use that class under
    // R.id.message_edittext.
    target.messageEdittext = Utils.findRequiredViewAsType(source, R.id.message_edittext, "field 'messageEdittext'", BackAwareEditText.class);
    // A Button here, where the media tag screen binds its send_button as an ImageView.
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'sendButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears exactly the fields the constructor set.
    target.toolbar = null;
    target.toolbar_title = null;
    target.memberNameLabel = null;
    target.memberNameValue = null;
    target.reasonLabel = null;
    target.reasonLayout = null;
    target.reasonValue = null;
    target.messageLabel = null;
    target.messageLayout = null;
    target.messageValue = null;
    target.messageArrow = null;
    target.arrowCircleMessage = null;
    target.messageEdittext = null;
    target.sendButton = null;

    // Cleared last, after the views, marking this binding as used up.
    this.target = null;
  }
}
