/*
 * Connects MapsActivity's fourteen view fields to the views under a source view, and clears them
 * again on unbind. The constructor looks up each view by its resource id and assigns it to the
 * matching field on the target. findRequiredViewAsType fails with an error that names the field
 * when the view is missing or has the wrong type. unbind sets every field to null and drops the
 * target, so a second call throws.
 */
package com.ixdatia.boys.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scalified.fab.ActionButton;
import com.ixdatia.boys.R;

public class MapsActivity_ViewBinding<T extends MapsActivity> implements Unbinder {
    /**
     * The bound activity; unbind sets it to null and uses that null to spot repeated calls.
     */
    protected T target;

    @UiThread
    public MapsActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The string passed with each lookup only names the field in the error raised when the
        // view is absent.
        target.buttonsLayout = Utils.findRequiredViewAsType(source, R.id.buttons_layout, "field 'buttonsLayout'", LinearLayout.class);
        target.navigationCar = Utils.findRequiredViewAsType(source, R.id.navigation_car, "field 'navigationCar'", ImageView.class);
        target.navigationPublic = Utils.findRequiredViewAsType(source, R.id.navigation_public, "field 'navigationPublic'", ImageView.class);
        target.navigationBike = Utils.findRequiredViewAsType(source, R.id.navigation_bike, "field 'navigationBike'", ImageView.class);
        target.navigationWalking = Utils.findRequiredViewAsType(source, R.id.navigation_walking, "field 'navigationWalking'", ImageView.class);
        target.progressBarCar = Utils.findRequiredViewAsType(source, R.id.progressBar_car, "field 'progressBarCar'", ProgressBar.class);
        target.navTextCar = Utils.findRequiredViewAsType(source, R.id.nav_text_car, "field 'navTextCar'", TextView.class);
        target.progressBarPublic = Utils.findRequiredViewAsType(source, R.id.progressBar_public, "field 'progressBarPublic'", ProgressBar.class);
        target.navTextPublic = Utils.findRequiredViewAsType(source, R.id.nav_text_public, "field 'navTextPublic'", TextView.class);
        target.progressBarBike = Utils.findRequiredViewAsType(source, R.id.progressBar_bike, "field 'progressBarBike'", ProgressBar.class);
        target.navTextBike = Utils.findRequiredViewAsType(source, R.id.nav_text_bike, "field 'navTextBike'", TextView.class);
        target.progressBarWalking = Utils.findRequiredViewAsType(source, R.id.progressBar_walking, "field 'progressBarWalking'", ProgressBar.class);
        target.navTextWalking = Utils.findRequiredViewAsType(source, R.id.nav_text_walking, "field 'navTextWalking'", TextView.class);
        target.showDirectionsFloatingButton = Utils.findRequiredViewAsType(source, R.id.show_directions_floating_button, "field 'showDirectionsFloatingButton'", ActionButton.class);
    }

    /**
     * Subclasses that override unbind must call this version so these fields are cleared too.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already null and throws, not silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields stops the activity from holding views after unbinding. Any later use
        // of these fields in MapsActivity would throw a NullPointerException.
        target.buttonsLayout = null;
        target.navigationCar = null;
        target.navigationPublic = null;
        target.navigationBike = null;
        target.navigationWalking = null;
        target.progressBarCar = null;
        target.navTextCar = null;
        target.progressBarPublic = null;
        target.navTextPublic = null;
        target.progressBarBike = null;
        target.navTextBike = null;
        target.progressBarWalking = null;
        target.navTextWalking = null;
        target.showDirectionsFloatingButton = null;

        this.target = null;
    }
}
