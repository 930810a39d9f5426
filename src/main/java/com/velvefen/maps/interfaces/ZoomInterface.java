package com.velvefen.maps.interfaces;

/** Zooms a map view; 100 percent is the drawing fitted to the view. */
public interface ZoomInterface {

	void zoomIn();

	void zoomOut();

	void doZoom(int percent);

	int getZoomPercents();
}
