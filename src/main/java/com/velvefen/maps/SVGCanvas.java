/*
 * Wraps a Batik canvas so that the map's elements are painted over the SVG drawing and the view's
 * zoom and pan are tracked here rather than by Batik. The builders collect the elements, the
 * element radius and the popup handler, and the editable builder also collects a saved zoom and
 * pan. The constructor clears Batik's own interactors and adds an overlay that paints the
 * elements. Once the drawing is built, it applies the stored view and then calls onMapLoaded. The
 * Mouse handler shares pressPoint, draggedElement and dragged across one press, drag and release,
 * and zoom, mapX and mapY mirror the scale and translation of the canvas's rendering transform.
 */
package com.velvefen.maps;

import com.velvefen.maps.filters.AllElementsFilter;
import com.velvefen.maps.filters.Filter;
import com.velvefen.maps.interfaces.ZoomInterface;
import com.velvefen.ringbus.config.maps.elements.MapElement;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.Overlay;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.apache.batik.swing.svg.SVGUserAgentAdapter;

/**
 * A map on screen: the SVG drawing in a Batik canvas with the map's elements drawn over it as
 * circles. Positions and the element radius are in the drawing's coordinates, so they follow zoom
 * and pan. Dragging an element moves it (unless the elements are locked), dragging elsewhere pans,
 * the mouse wheel zooms, the popup trigger goes to the PopupInterface and a click selects an
 * element for the SelectorListener. The editable canvas also offers the element radius.
 */
public class SVGCanvas implements ZoomInterface {

	/**
	 * Each zoom-in step multiplies the scale by 1.25 and each zoom-out step divides it, so 1.0
	 * becomes 1.25 and then 1.5625, and one step of each returns to 1.0.
	 */
	private static final double ZOOM_STEP = 1.25;

	/**
	 * Called from both mousePressed and mouseReleased, because Swing platforms differ in which of
	 * the two events is the popup trigger.
	 */
	public interface PopupInterface {

		/** element is null when the popup is asked for outside any element. */
		void doPopup(MouseEvent e, MapElement element);
	}

	/** Called on the event dispatch thread. */
	public interface EventListener {

		/**
		 * Called after the stored zoom and pan have been applied to the newly built drawing.
		 */
		void onMapLoaded();

		/**
		 * Called when either loading the document or building its tree fails.
		 */
		void onDocumentFailToOpen();

		/**
		 * Called on a left press over an element while elements are unlocked, before any drag;
		 * plain clicks go to the SelectorListener instead.
		 */
		void onElementSelected(MouseEvent e, MapElement element);

		/**
		 * Called once per drag, on release; by then the element's location has already been set.
		 */
		void onElementMoved(MapElement element);

		/**
		 * Called after each zoom and each committed pan, with the rendering transform's
		 * translation in canvas pixels.
		 */
		void onMapPositionChanged(double mapX, double mapY);

		/**
		 * Called only when the scale actually differs from the last known zoom.
		 */
		void onZoomChanged(double zoom);

		/**
		 * Fired by the radius spinner, which exists only on the editable canvas.
		 */
		void onElementRadiusChanged(int radius);
	}

	/**
	 * Clicks update the selection only while one of these is set.
	 */
	public interface SelectorListener {

		/** element is null when the click was outside any element. */
		void onElementSelected(MouseEvent e, MapElement element);
	}

	/**
	 * Holds the settings common to both builders; each subclass has its own way of setting
	 * elementRadius.
	 */
	private static class Builder {

		PopupInterface popupInterface;
		/**
		 * The canvas takes the elements one by one into its own list, so changes made to this list
		 * after create are not seen.
		 */
		List<MapElement> mapElements = new ArrayList<>();
		int elementRadius;

		public void setPopupInterface(PopupInterface popupInterface) {
			this.popupInterface = popupInterface;
		}

		public void setMapElements(List<MapElement> mapElements) {
			this.mapElements = mapElements;
		}
	}

	/**
	 * Restores a saved view (zoom, radius, pan) and gives the canvas the radius toolbar.
	 */
	public static class EditableBuilder extends Builder {

		/**
		 * Without setMapPreferences, the view starts at scale 1 with no offset.
		 */
		private double zoom = 1;
		private double mapX;
		private double mapY;

		/**
		 * Takes the values reported through onZoomChanged, onElementRadiusChanged and
		 * onMapPositionChanged, so that a view can be reopened as it was left.
		 */
		public void setMapPreferences(double zoom, int elementRadius, double mapX, double mapY) {
			this.zoom = zoom;
			this.elementRadius = elementRadius;
			this.mapX = mapX;
			this.mapY = mapY;
		}

		public SVGCanvas create() {
			return new SVGCanvas(true, this, zoom, mapX, mapY);
		}
	}

	/**
	 * Always starts at scale 1 with no offset, and has no toolbar.
	 */
	public static class NonEditableBuilder extends Builder {

		public void setElementRadius(int elementRadius) {
			this.elementRadius = elementRadius;
		}

		public SVGCanvas create() {
			return new SVGCanvas(false, this, 1, 0, 0);
		}
	}

	// The adapter keeps Batik's own error dialogs away; the EventListener hears of failures.
	private final JSVGCanvas canvas = new JSVGCanvas(new SVGUserAgentAdapter(), false, false);
	/**
	 * The component to place in a UI: either the bare canvas or a panel holding the toolbar and
	 * the canvas.
	 */
	private final JComponent encapsulatingPanel;
	private final PopupInterface popupInterface;
	/**
	 * Elements are painted in list order, so later ones lie on top; elementAt searches from the
	 * end so that the topmost element is hit.
	 */
	private final List<MapElement> mapElements = new ArrayList<>();
	/**
	 * In drawing units; radius() turns it into pixels for the current view.
	 */
	private int elementRadius;
	private double zoom;
	private double mapX;
	private double mapY;
	private EventListener eventListener;
	private SelectorListener selectorListener;
	/**
	 * Decides both which elements are painted and which can be hit by the mouse.
	 */
	private Filter filter = new AllElementsFilter();
	private boolean showNames = true;
	private boolean locked;
	private MapElement selectedElement;
	/**
	 * Set in mousePressed and cleared in mouseReleased; a null pressPoint means no press is in
	 * progress, so drags are ignored.
	 */
	private MapElement draggedElement;
	private Point pressPoint;
	private boolean dragged;

	private SVGCanvas(boolean editable, Builder builder, double zoom, double mapX, double mapY) {
		this.popupInterface = builder.popupInterface;
		this.elementRadius = builder.elementRadius;
		this.zoom = zoom;
		this.mapX = mapX;
		this.mapY = mapY;
		// Each element's change callback is hooked to repaint the canvas.
		builder.mapElements.forEach(this::show);

		// Zoom and pan are this class's own, so that the listeners hear of every change.
		canvas.getInteractors().clear();
		canvas.setFocusable(false);
		// When the component is resized, the drawing is not shifted, so the stored mapX and mapY
		// keep their meaning.
		canvas.setRecenterOnResize(false);
		canvas.setDocumentState(JSVGCanvas.ALWAYS_STATIC);
		// Runs after Batik paints the drawing, so the circles appear over the map.
		canvas.getOverlays().add((Overlay) this::paintElements);
		canvas.addSVGDocumentLoaderListener(new SVGDocumentLoaderAdapter() {
			@Override
			public void documentLoadingFailed(SVGDocumentLoaderEvent e) {
				eventListener.onDocumentFailToOpen();
			}
		});
		canvas.addGVTTreeBuilderListener(new GVTTreeBuilderAdapter() {
			@Override
			public void gvtBuildCompleted(GVTTreeBuilderEvent e) {
				// After the canvas has installed the drawing with its own initial transform.
				EventQueue.invokeLater(() -> {
					// Replaces the canvas's initial transform with the stored scale and offset, so
					// the map reopens where it was saved.
					canvas.setRenderingTransform(new AffineTransform(SVGCanvas.this.zoom, 0, 0, SVGCanvas.this.zoom,
							SVGCanvas.this.mapX, SVGCanvas.this.mapY));
					// Comes after the transform, so a listener that reads the view sees the
					// restored state.
					eventListener.onMapLoaded();
				});
			}

			@Override
			public void gvtBuildFailed(GVTTreeBuilderEvent e) {
				eventListener.onDocumentFailToOpen();
			}
		});
		Mouse mouse = new Mouse();
		canvas.addMouseListener(mouse);
		canvas.addMouseMotionListener(mouse);
		canvas.addMouseWheelListener(mouse);

		if (editable) {
			// Range 1 to 500 in steps of 1; SpinnerNumberModel throws IllegalArgumentException if
			// the initial radius lies outside that range.
			JSpinner radius = new JSpinner(new SpinnerNumberModel(elementRadius, 1, 500, 1));
			// Stops the toolbar from stretching the spinner across its width.
			radius.setMaximumSize(radius.getPreferredSize());
			radius.addChangeListener(e -> {
				elementRadius = (Integer) radius.getValue();
				canvas.repaint();
				eventListener.onElementRadiusChanged(elementRadius);
			});
			JToolBar toolBar = new JToolBar();
			toolBar.setFloatable(false);
			toolBar.add(new JLabel("Element radius "));
			toolBar.add(radius);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(toolBar, BorderLayout.NORTH);
			panel.add(canvas, BorderLayout.CENTER);
			encapsulatingPanel = panel;
		} else {
			encapsulatingPanel = canvas;
		}
	}

	public JComponent getEncapsulatingPanel() {
		return encapsulatingPanel;
	}

	public void loadSVGDocument(String filePath) {
		// Batik loads by URI and does so asynchronously; the outcome arrives through the loader
		// and tree-builder listeners.
		canvas.loadSVGDocument(new File(filePath).toURI().toString());
	}

	public void unloadMap() {
		canvas.dispose();
	}

	/**
	 * Adds an element whose x, y are a point of the canvas (where a popup was asked for); they
	 * become the drawing's coordinates of that point.
	 */
	public void addElement(MapElement mapElement) {
		// Turns the canvas point into drawing coordinates, rounded to whole units; at scale 2 with
		// no offset and an identity view box, canvas point (200, 100) becomes (100, 50).
		Point2D p = toDrawing(new Point(mapElement.getX(), mapElement.getY()));
		mapElement.setLocation((int) Math.round(p.getX()), (int) Math.round(p.getY()));
		// Appended last, so it is painted on top.
		show(mapElement);
		canvas.repaint();
	}

	public void removeElement(MapElement mapElement) {
		// Detaches the repaint callback, so later changes to the element no longer repaint this
		// canvas.
		mapElement.setOnChange(null);
		mapElements.remove(mapElement);
		if (selectedElement == mapElement) {
			selectedElement = null;
		}
		canvas.repaint();
	}

	/** Elements can no longer be dragged. */
	public void lockElements() {
		// Nothing in this class sets it back.
		locked = true;
	}

	public void setEventListener(EventListener eventListener) {
		this.eventListener = eventListener;
	}

	public void setSelectorListener(SelectorListener selectorListener) {
		this.selectorListener = selectorListener;
	}

	public void removeSelectorListener() {
		selectorListener = null;
	}

	/**
	 * Hidden elements can then no longer be hit either.
	 */
	public void setFilter(Filter filter) {
		this.filter = filter;
		canvas.repaint();
	}

	public void toggleNames() {
		showNames = !showNames;
		canvas.repaint();
	}

	public void clearSelectedElement() {
		selectedElement = null;
		canvas.repaint();
	}

	public ZoomInterface getZoomInterface() {
		return this;
	}

	@Override
	public void zoomIn() {
		// Zooms about the centre of the view, so the point shown there stays in place.
		zoom(ZOOM_STEP, center());
	}

	@Override
	public void zoomOut() {
		zoom(1 / ZOOM_STEP, center());
	}

	@Override
	public void doZoom(int percent) {
		// The factor is the target scale divided by the current one; at 1.25 and 200 percent, 2.0
		// / 1.25 = 1.6, which gives a scale of 2.0.
		zoom(percent / 100.0 / zoom, center());
	}

	@Override
	public int getZoomPercents() {
		// Rounded, so a scale of 1.5625 reports 156.
		return (int) Math.round(zoom * 100);
	}

	private void show(MapElement mapElement) {
		mapElement.setOnChange(canvas::repaint);
		mapElements.add(mapElement);
	}

	/**
	 * The centre in canvas pixels.
	 */
	private Point2D center() {
		return new Point2D.Double(canvas.getWidth() / 2.0, canvas.getHeight() / 2.0);
	}

	private void zoom(double factor, Point2D center) {
		// Builds translate(c) · scale(f) · translate(-c), so a point at c stays at c; with c =
		// (200, 150) and f = 2, point (210, 150) moves to (220, 150).
		AffineTransform at = AffineTransform.getTranslateInstance(center.getX(), center.getY());
		at.scale(factor, factor);
		at.translate(-center.getX(), -center.getY());
		// The current rendering transform is applied first and the zoom about the centre after it.
		at.concatenate(canvas.getRenderingTransform());
		setRenderingTransform(at);
	}

	private void setRenderingTransform(AffineTransform at) {
		canvas.setRenderingTransform(at);
		// Only scales and translations are composed here, so scaleX is the zoom itself; a pan
		// leaves it equal and fires no zoom event.
		if (at.getScaleX() != zoom) {
			zoom = at.getScaleX();
			eventListener.onZoomChanged(zoom);
		}
		// Reported on every call, zooms included, since zooming about a point also moves the
		// translation.
		mapX = at.getTranslateX();
		mapY = at.getTranslateY();
		eventListener.onMapPositionChanged(mapX, mapY);
	}

	/** From the drawing's coordinates to the canvas'. */
	private AffineTransform screenTransform() {
		AffineTransform at = canvas.getViewBoxTransform();
		// During a drag-pan the painting transform holds the uncommitted offset; applying it last
		// makes the circles follow the drawing before the release commits the pan.
		AffineTransform paintingTransform = canvas.getPaintingTransform();
		if (paintingTransform != null) {
			at.preConcatenate(paintingTransform);
		}
		return at;
	}

	private Point2D toDrawing(Point2D point) {
		try {
			return screenTransform().inverseTransform(point, null);
		} catch (NoninvertibleTransformException ex) {
			// A transform that cannot be inverted, such as one with zero scale, surfaces as an
			// unchecked exception.
			throw new IllegalStateException(ex);
		}
	}

	private double radius(AffineTransform at) {
		// The square root of the determinant is the linear scale factor; at a uniform scale of 2
		// the determinant is 4, so a radius of 10 becomes 20 pixels.
		return elementRadius * Math.sqrt(Math.abs(at.getDeterminant()));
	}

	private MapElement elementAt(Point point) {
		AffineTransform at = screenTransform();
		double r = radius(at);
		// Searching backwards makes the topmost, last-painted element win where circles overlap.
		for (int i = mapElements.size() - 1; i >= 0; i--) {
			MapElement mapElement = mapElements.get(i);
			if (filter.isShown(mapElement)
					&& at.transform(new Point2D.Double(mapElement.getX(), mapElement.getY()), null).distance(point) <= r) {
				return mapElement;
			}
		}
		return null;
	}

	private void paintElements(Graphics graphics) {
		// Working on a copy keeps the hints, colours and stroke from affecting Batik's own
		// painting; the copy is disposed at the end.
		Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		AffineTransform at = screenTransform();
		double r = radius(at);
		for (MapElement mapElement : mapElements) {
			if (filter.isShown(mapElement)) {
				Point2D p = at.transform(new Point2D.Double(mapElement.getX(), mapElement.getY()), null);
				Shape circle = new Ellipse2D.Double(p.getX() - r, p.getY() - r, 2 * r, 2 * r);
				g.setColor(mapElement.getFillColor());
				g.fill(circle);
				boolean selected = mapElement == selectedElement;
				g.setColor(selected ? Color.BLUE : Color.BLACK);
				g.setStroke(new BasicStroke(selected ? 3 : 1));
				g.draw(circle);
				if (showNames) {
					// The name starts 2 pixels to the right of the circle, with its baseline 4
					// pixels below the centre.
					g.drawString(mapElement.getElement().getName(), (float) (p.getX() + r + 2), (float) (p.getY() + 4));
				}
			}
		}
		g.dispose();
	}

	private class Mouse extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			// Returns before pressPoint is set, so a drag following a popup press does nothing.
			if (e.isPopupTrigger()) {
				popupInterface.doPopup(e, elementAt(e.getPoint()));
				return;
			}
			pressPoint = e.getPoint();
			// Only an unlocked left press on an element drags that element; any other press, or a
			// press on empty space, pans instead.
			draggedElement = locked || !SwingUtilities.isLeftMouseButton(e) ? null : elementAt(pressPoint);
			if (draggedElement != null) {
				// Fires even when no drag follows the press.
				eventListener.onElementSelected(e, draggedElement);
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (pressPoint == null) {
				return;
			}
			dragged = true;
			if (draggedElement != null) {
				Point2D p = toDrawing(e.getPoint());
				// The element follows the pointer, rounded to whole drawing units.
				draggedElement.setLocation((int) Math.round(p.getX()), (int) Math.round(p.getY()));
				canvas.repaint();
			} else {
				// Offsets the view by the total distance from the press point without touching the
				// rendering transform, so no position events fire until the button is released.
				canvas.setPaintingTransform(AffineTransform.getTranslateInstance(e.getX() - pressPoint.x, e.getY() - pressPoint.y));
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				popupInterface.doPopup(e, elementAt(e.getPoint()));
			} else if (dragged && draggedElement != null) {
				eventListener.onElementMoved(draggedElement);
			} else if (dragged) {
				// Commits the pan: a press at (100, 100) and a release at (130, 90) shift the view
				// by (30, -10).
				AffineTransform at = AffineTransform.getTranslateInstance(e.getX() - pressPoint.x, e.getY() - pressPoint.y);
				at.concatenate(canvas.getRenderingTransform());
				setRenderingTransform(at);
			}
			// Reset in every case, popup included, so that the next press starts clean.
			pressPoint = null;
			draggedElement = null;
			dragged = false;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (selectorListener != null && SwingUtilities.isLeftMouseButton(e)) {
				// Null when the click is outside every element, which clears the selection.
				selectedElement = elementAt(e.getPoint());
				canvas.repaint();
				selectorListener.onElementSelected(e, selectedElement);
			}
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			// A negative rotation means the wheel moved away from the user, which zooms in about
			// the pointer.
			zoom(e.getWheelRotation() < 0 ? ZOOM_STEP : 1 / ZOOM_STEP, e.getPoint());
		}
	}
}
