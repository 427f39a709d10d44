/*
 * Tests view 1 and the controls shared by every view: the drawing of curves and axes, the
 * graph-type actions, mouse navigation, the status bar and the Imagen tab. The drawn image comes
 * from imagen(), and graph coordinates are turned into pixels with aPixelX/aPixelY before hay
 * probes them. The viewport is read once and then checked after each change, because the
 * controller changes that same object.
 */
package jme.jge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JColorChooser;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * Vista 1, tipo de gráfica, navegación, barra de estado y pestaña Imagen.
 */
public class GraficaTest extends PruebaAplicacion {

	@Test
	public void vista1DibujaCurvasSinPuntosNoRealesYEjesEnSuColor() throws Exception {
		nuevaExpresion("x^2");
		nuevaExpresion("sqrt(x)");
		PanelGrafico panel = panel();
		BufferedImage imagen = imagen();
		// (2, 4) lies on x^2 and (4, 2) lies on sqrt(x).
		assertTrue(hay(imagen, panel.aPixelX(2), panel.aPixelY(4), Color.BLUE));
		assertTrue(hay(imagen, panel.aPixelX(4), panel.aPixelY(2), Color.BLUE));
		// Every fourth pixel of the column at x = -4 must be free of blue: sqrt is not real there,
		// and x^2 (16 at that point) also has to be outside the visible range.
		for ( int py = 0; py < imagen.getHeight(); py += 4 )
			assertFalse("sqrt(-4) is not real", hay(imagen, panel.aPixelX(-4), py, Color.BLUE));
		// At (-7.5, 0) the only thing drawn is the x axis, in its default grey.
		assertTrue(hay(imagen, panel.aPixelX(-7.5), panel.aPixelY(0), Color.GRAY));

		// The first click hides the axes and the second shows them again before their colour is
		// changed.
		en(() -> interfaz.checkEjes.doClick());
		assertFalse(hay(imagen(), panel.aPixelX(-7.5), panel.aPixelY(0), Color.GRAY));
		en(() -> interfaz.checkEjes.doClick());
		responder("Color de los ejes", d -> {
			buscar(d, JColorChooser.class, null).setColor(Color.MAGENTA);
			// The OK button is found by the localized text from UIManager.
			pulsar(d, UIManager.getString("ColorChooser.okText"));
		});
		en(() -> interfaz.botonColorEjes.doClick());
		// The button shows the chosen colour, and the axes are redrawn in it.
		assertEquals(Color.MAGENTA, interfaz.botonColorEjes.getBackground());
		assertTrue(hay(imagen(), panel.aPixelX(-7.5), panel.aPixelY(0), Color.MAGENTA));
	}

	@Test
	public void cadaTipoDeGraficaFijaSuVistaYDesactivaSoloSuAccion() throws Exception {
		// The order of the entries matches the view numbers 1 to 6.
		String[] acciones = { "Función real de variable real", "Función de escape", "Parte real en el plano complejo",
				"Parte imaginaria en el plano complejo", "Modulo en el plano complejo", "Campo vectorial" };
		// The loop runs backwards, so the first action changes away from the starting view 1 and
		// the action for view 1 is tried last, once it is enabled again.
		for ( int i = acciones.length - 1; i >= 0; i-- ) {
			accion(acciones[i]);
			assertEquals(i + 1, controlador.getVista());
			for ( int j = 0; j < acciones.length; j++ )
				assertEquals(acciones[j], j != i, interfaz.getAccion(acciones[j]).isEnabled());
		}
	}

	@Test
	public void arrastrarDesplazaLaRuedaAmpliaYMismaEscalaYCentrarAjustan() throws Exception {
		PanelGrafico panel = panel();
		Rectangle2D.Double viewport = controlador.getViewport();
		double x0 = viewport.x, y0 = viewport.y, ancho = viewport.width;
		en(() -> {
			// Pressing at (100, 100) and dragging to (150, 80) moves the mouse by dx = 50 and dy =
			// -20 pixels. The viewport then shifts by those amounts scaled to units per pixel: x
			// falls by 50 times width/panelWidth and y by 20 times height/panelHeight.
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false,
					MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 150,
					80, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(x0 - 50 * ancho / panel.getWidth(), viewport.x, 1e-9);
		assertEquals(y0 - 20 * viewport.height / panel.getHeight(), viewport.y, 1e-9);

		// The graph point under pixel (200, 150) is recorded before the wheel is turned.
		double x = panel.aX(200), y = panel.aY(150);
		// One wheel notch at (200, 150) multiplies the width by 1.1 while the point under the
		// cursor stays where it was, so the zoom is centred on the cursor.
		en(() -> panel.dispatchEvent(new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL, 0, 0, 200, 150, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
		assertEquals(ancho * 1.1, viewport.width, 1e-9);
		assertEquals(x, panel.aX(200), 1e-9);
		assertEquals(y, panel.aY(150), 1e-9);

		accion("Misma escala");
		// Misma escala makes the units per pixel equal on both axes.
		assertEquals(viewport.width / panel.getWidth(), viewport.height / panel.getHeight(), 1e-9);
		accion("Centrar");
		assertEquals(-viewport.width / 2, viewport.x, 1e-9);
		assertEquals(-viewport.height / 2, viewport.y, 1e-9);
		// Refrescar is only required to run without an exception.
		accion("Refrescar");
	}

	@Test
	public void barraDeEstadoMuestraPuntoValorYTamano() throws Exception {
		nuevaExpresion("x^2");
		PanelGrafico panel = panel();
		// The pixel for (3, 1) is not on x^2, yet the status bar shows f evaluated at that pixel's
		// x, about 9.
		int px = (int) panel.aPixelX(3), py = (int) panel.aPixelY(1);
		en(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, px, py, 0, false)));
		BarraEstado barra = interfaz.barraEstado;
		// The readouts come from the integer pixel, which is why the expected values are worked
		// out with aX/aY and not taken as 3 and 1.
		assertEquals("x: " + panel.aX(px), barra.valorX.getText());
		assertEquals("y: " + panel.aY(py), barra.valorY.getText());
		assertEquals("f(x) = " + Math.pow(panel.aX(px), 2), barra.valorEvaluacion.getText());
		// The width and height labels are refreshed when the bar is painted, so the bar is painted
		// into an image before they are read.
		en(() -> barra.paint(new BufferedImage(barra.getWidth(), barra.getHeight(), BufferedImage.TYPE_INT_RGB)
				.getGraphics()));
		assertEquals("ancho: " + controlador.getViewport().width, barra.valorAncho.getText());
		assertEquals("alto: " + controlador.getViewport().height, barra.valorAlto.getText());
	}

	@Test
	public void detalleYColorDeLaPestanaImagen() throws Exception {
		nuevaExpresion("sin(3*x)");
		en(() -> interfaz.sliderDetalle.setValue(10));
		// The slider value divided by 10 gives the detail, so 10 shows "1.0" and 100 shows "10.0".
		assertEquals("1.0", interfaz.sliderDetalleValor.getText());
		int[] grueso = imagen().getRGB(0, 0, panel().getWidth(), panel().getHeight(), null, 0, panel().getWidth());
		en(() -> interfaz.sliderDetalle.setValue(100));
		assertEquals(10.0, controlador.getDetalle(), 0);
		assertEquals("10.0", interfaz.sliderDetalleValor.getText());
		int[] fino = imagen().getRGB(0, 0, panel().getWidth(), panel().getHeight(), null, 0, panel().getWidth());
		// Greater detail changes the pixels drawn for sin(3*x).
		assertFalse(Arrays.equals(grueso, fino));

		Color antes = controlador.getColorImagen();
		// The channel sliders start at the values of the current image colour.
		assertEquals(antes.getGreen(), interfaz.sliderCanalVerde.getValue());
		en(() -> interfaz.sliderCanalRojo.setValue(7));
		// The red slider replaces only the red channel and keeps green and blue.
		assertEquals(new Color(7, antes.getGreen(), antes.getBlue()), controlador.getColorImagen());
		assertNotEquals(antes, controlador.getColorImagen());
	}

}
