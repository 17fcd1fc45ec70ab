/*
 * Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps), not served in a
 * usable form: a support Fragment whose view draws its GoogleMap.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        return mapView;
    }

    /** Hands the map to the callback on the main thread, once the fragment has its view. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mapView == null) {
                    getMapAsync(callback);
                } else {
                    callback.onMapReady(mapView.map);
                }
            }
        });
    }

    private static class MapView extends View {
        final GoogleMap map = new GoogleMap(this);

        MapView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            map.draw(canvas, getWidth(), getHeight());
        }
    }
}
