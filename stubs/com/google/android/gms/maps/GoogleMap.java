/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), not served in a usable form.
 * It keeps the markers, polylines and camera it is given and draws them plainly (no tiles) in
 * Web Mercator pixels around the camera.
 */
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 2);

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] marker = new Marker[1];
        marker[0] = new Marker(options, new Runnable() {
            @Override
            public void run() {
                markers.remove(marker[0]);
                view.invalidate();
            }
        });
        markers.add(marker[0]);
        view.invalidate();
        return marker[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        final Polyline[] polyline = new Polyline[1];
        polyline[0] = new Polyline(options, new Runnable() {
            @Override
            public void run() {
                polylines.remove(polyline[0]);
                view.invalidate();
            }
        });
        polylines.add(polyline[0]);
        view.invalidate();
        return polyline[0];
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        view.invalidate();
    }

    /**
     * Jumps to the new camera at once, as moveCamera does; the library animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(Color.rgb(0xe8, 0xe4, 0xda));
        double centerX;
        double centerY;
        double scale;
        if (camera.bounds != null) {
            double west = x(camera.bounds.southwest.longitude), east = x(camera.bounds.northeast.longitude);
            double north = y(camera.bounds.northeast.latitude), south = y(camera.bounds.southwest.latitude);
            centerX = (west + east) / 2;
            centerY = (north + south) / 2;
            double fit = Math.min((width - 2.0 * camera.padding) / Math.max(east - west, 1e-9),
                    (height - 2.0 * camera.padding) / Math.max(south - north, 1e-9));
            scale = Math.max(4, Math.min(Math.pow(2, 20), fit));
        } else {
            centerX = x(camera.center.longitude);
            centerY = y(camera.center.latitude);
            scale = Math.pow(2, camera.zoom);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline line : polylines) {
            paint.setColor(line.color);
            paint.setStrokeWidth(line.width);
            for (int i = 1; i < line.points.size(); i++) {
                LatLng a = line.points.get(i - 1), b = line.points.get(i);
                canvas.drawLine(px(a, centerX, scale, width), py(a, centerY, scale, height),
                        px(b, centerX, scale, width), py(b, centerY, scale, height), paint);
            }
        }
        for (Marker marker : markers) {
            float mx = px(marker.position, centerX, scale, width), my = py(marker.position, centerY, scale, height);
            // Each marker is drawn as a coloured circle with its title always beside it, where the
            // library shows a pin icon and the title only in an info window on tap.
            paint.setColor(Color.HSVToColor(new float[]{marker.hue, 0.9f, 0.9f}));
            canvas.drawCircle(mx, my, 18, paint);
            if (marker.title != null) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(32);
                canvas.drawText(marker.title, mx + 24, my + 10, paint);
            }
        }
    }

    private static float px(LatLng point, double centerX, double scale, int width) {
        return (float) ((x(point.longitude) - centerX) * scale + width / 2.0);
    }

    private static float py(LatLng point, double centerY, double scale, int height) {
        return (float) ((y(point.latitude) - centerY) * scale + height / 2.0);
    }

    /** Web Mercator position of a longitude at zoom 0 (256 pixels for the world). */
    private static double x(double longitude) {
        return (longitude + 180) / 360 * 256;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
    }
}
