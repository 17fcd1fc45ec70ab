/*
 * ButterKnife binding that fills MainActivity's view fields from the layout by id when constructed
 * and nulls them on unbind. The constructor needs every listed view to be present with the stated
 * type. After unbind clears the target, a second unbind throws.
 */
package com.ixdatia.boys.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.mopub.mobileads.MoPubView;
import com.ixdatia.boys.R;
import com.ixdatia.boys.views.CustomViewPager;

/**
 * Generic over T so any subclass of MainActivity can be bound with the same code.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field when the id is
    // missing or the view has another type, so layout and field changes must stay in step.
    target.myVisitorsButton = Utils.findRequiredViewAsType(source, R.id.my_visitors_button, "field 'myVisitorsButton'", ImageView.class);
    target.myFavoritesButton = Utils.findRequiredViewAsType(source, R.id.my_favorites_button, "field 'myFavoritesButton'", ImageView.class);
    target.allMembersButton = Utils.findRequiredViewAsType(source, R.id.all_members_button, "field 'allMembersButton'", ImageView.class);
    target.messagesButton = Utils.findRequiredViewAsType(source, R.id.messages_button, "field 'messagesButton'", ImageView.class);
    target.mainAppViewPager = Utils.findRequiredViewAsType(source, R.id.main_app_view_pager, "field 'mainAppViewPager'", CustomViewPager.class);
    target.messagesNumber = Utils.findRequiredViewAsType(source, R.id.messages_number, "field 'messagesNumber'", TextView.class);
    target.visitorsNumber = Utils.findRequiredViewAsType(source, R.id.visitors_number, "field 'visitorsNumber'", TextView.class);
    target.filterLayout = Utils.findRequiredViewAsType(source, R.id.filterView, "field 'filterLayout'", RelativeLayout.class);
    // The ad views are required in the layout just like the buttons.
    target.moPubView = Utils.findRequiredViewAsType(source, R.id.adview, "field 'moPubView'", MoPubView.class);
    target.filterOptionsView = Utils.findRequiredViewAsType(source, R.id.filterOptionsView, "field 'filterOptionsView'", RelativeLayout.class);
    target.mPublisherAdView = Utils.findRequiredViewAsType(source, R.id.publisherAdView, "field 'mPublisherAdView'", PublisherAdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to its views, so they are not held after
    // teardown.
    target.myVisitorsButton = null;
    target.myFavoritesButton = null;
    target.allMembersButton = null;
    target.messagesButton = null;
    target.mainAppViewPager = null;
    target.messagesNumber = null;
    target.visitorsNumber = null;
    target.filterLayout = null;
    target.moPubView = null;
    target.filterOptionsView = null;
    target.mPublisherAdView = null;

    this.target = null;
  }
}
