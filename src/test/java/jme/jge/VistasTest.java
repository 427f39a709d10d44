/*
 * Tests views 2 to 6 on the complex plane: the escape function with its palette and colouring
 * algorithms, real part, imaginary part, modulus and the vector field. Each image comes from
 * imagen(), which waits for the background calculation to finish. color reads one exact pixel,
 * while evaluacionEn moves the mouse to a point and returns the evaluation text from the status
 * bar.
 */
package jme.jge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.nfunk.jep.type.Complex;

/**
 * Vistas 2 a 6: función de escape, parte real, parte imaginaria, módulo y campo vectorial.
 */
public class VistasTest extends PruebaAplicacion {

	/**
	 * Unlike hay, this reads one exact pixel with no tolerance, so the test can compare palette
	 * entries for equality.
	 */
	private Color color(BufferedImage imagen, double x, double y) {
		return new Color(imagen.getRGB((int) panel().aPixelX(x), (int) panel().aPixelY(y)));
	}

	private String evaluacionEn(double x, double y) throws Exception {
		PanelGrafico panel = panel();
		// Moving the mouse is what updates the evaluation text in the status bar.
		en(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, (int) panel.aPixelX(x),
				(int) panel.aPixelY(y), 0, false)));
		return interfaz.barraEstado.valorEvaluacion.getText();
	}

	@Test
	public void escapeDejaElInteriorDelColorQueNoEscapaYLoDemasEscapa() throws Exception {
		nuevaExpresion("z^2+c");
		accion("Función de escape");
		BufferedImage imagen = imagen();
		Color[] paleta = PanelGrafico.colorFractal;
		// (-0.25, 0.25) never escapes and takes the palette's last colour, while (7.5, 7.5)
		// escapes at once and takes the first, as the iteration counts below confirm.
		assertEquals(paleta[paleta.length - 1], color(imagen, -0.25, 0.25));
		assertEquals(paleta[0], color(imagen, 7.5, 7.5));
		// Once imagen() returns, the calculation has finished and the progress bar stands at 100.
		assertEquals(100, interfaz.barraEstado.barraProgreso.getValue());
		assertEquals("iteraciones: " + PanelGrafico.ITERACIONES, evaluacionEn(-0.25, 0.25));
		assertEquals("iteraciones: 0", evaluacionEn(7.5, 7.5));

		en(() -> interfaz.listaExpresion.clearSelection());
		// With no expression selected the panel is drawn white.
		assertEquals(Color.WHITE, color(imagen(), 7.5, 7.5));
	}

	@Test
	public void paletaRotarAleatorioColoresYAlgoritmoCambianLosColores() throws Exception {
		nuevaExpresion("z^2+c");
		accion("Función de escape");
		Color[] paleta = PanelGrafico.colorFractal;
		Color segundo = paleta[1];
		en(() -> interfaz.botonRotar.doClick());
		// Rotar moves each colour down one place, so the old second colour now marks a point that
		// escapes at once.
		assertEquals(segundo, color(imagen(), 7.5, 7.5));

		Color negro = paleta[paleta.length - 1];
		en(() -> interfaz.botonAleatorio.doClick());
		// colorFractal is changed in place, so paleta shows the new colours: Aleatorio replaces
		// the first entry and keeps the last one, the colour of points that do not escape.
		assertNotEquals(segundo, paleta[0]);
		assertEquals(negro, paleta[paleta.length - 1]);
		assertEquals(paleta[0], color(imagen(), 7.5, 7.5));

		// (1.2, 1.1) escapes after one iteration: each algorithm colours it differently.
		Set<Color> colores = new HashSet<>();
		// The combo's four entries are tried in turn; each has to give (1.2, 1.1) a different
		// colour.
		for ( int estilo = 0; estilo < 4; estilo++ ) {
			int e = estilo;
			en(() -> interfaz.comboTipoFractal.setSelectedIndex(e));
			colores.add(color(imagen(), 1.2, 1.1));
		}
		assertEquals(4, colores.size());

		// With one colour, the gradient has nothing to blend.
		en(() -> interfaz.comboTipoFractal.setSelectedIndex(0));
		// Setting the spinner to 1 leaves a single colour, so the point gets exactly paleta[0].
		en(() -> interfaz.spinnerNumColor.setValue(1));
		assertEquals(1, controlador.getNumeroColores());
		assertEquals(paleta[0], color(imagen(), 1.2, 1.1));
	}

	@Test
	public void areaEstimadaDeZEsLaDelCirculoDeRadio2() throws Exception {
		nuevaExpresion("z");
		accion("Función de escape");
		imagen();
		// The estimate for z has to be within 0.3 of 4π, the area of a disc of radius 2.
		assertEquals(4 * Math.PI, PanelGrafico.areaEstimada, 0.3);
		BarraEstado barra = interfaz.barraEstado;
		en(() -> barra.paint(new BufferedImage(barra.getWidth(), barra.getHeight(), BufferedImage.TYPE_INT_RGB)
				.getGraphics()));
		assertEquals("Area: " + PanelGrafico.areaEstimada, barra.valorArea.getText());
	}

	@Test
	public void parteRealImaginariaYModuloMasBrillantesDondeSonMayores() throws Exception {
		nuevaExpresion("z");
		String[] acciones = { "Parte real en el plano complejo", "Parte imaginaria en el plano complejo",
				"Modulo en el plano complejo" };
		// Each row gives a point where the value is larger and one where it is smaller: real part
		// at (5, 0.5) against (-5, 0.5), imaginary part at (0.5, 5) against (0.5, -5), and modulus
		// at (7.5, 0.5) against (0.5, 0.5).
		double[][] mayorMenor = { { 5, 0.5, -5, 0.5 }, { 0.5, 5, 0.5, -5 }, { 7.5, 0.5, 0.5, 0.5 } };
		for ( int i = 0; i < acciones.length; i++ ) {
			accion(acciones[i]);
			BufferedImage imagen = imagen();
			Color mayor = color(imagen, mayorMenor[i][0], mayorMenor[i][1]);
			Color menor = color(imagen, mayorMenor[i][2], mayorMenor[i][3]);
			// Only red and green are compared because blue starts at 0, as checked below.
			assertTrue(acciones[i], mayor.getRed() > menor.getRed() && mayor.getGreen() > menor.getGreen());
		}
		int px = (int) panel().aPixelX(5), py = (int) panel().aPixelY(0.5);
		// For z the status bar shows the complex number of the pixel under the mouse.
		assertEquals("f(z) = " + new Complex(panel().aX(px), panel().aY(py)), evaluacionEn(5, 0.5));
		// The image colour comes from the Imagen tab's sliders.
		assertEquals(0, color(imagen(), 7.5, 0.5).getBlue());
		en(() -> interfaz.sliderCanalAzul.setValue(255));
		// Raising the blue slider to 255 brings blue into the image, so the image colour follows
		// the sliders.
		assertTrue(color(imagen(), 7.5, 0.5).getBlue() > 100);
	}

	@Test
	public void campoVectorialDeZApuntaHaciaFueraDelOrigen() throws Exception {
		nuevaExpresion("z");
		accion("Campo vectorial");
		BufferedImage imagen = imagen();
		PanelGrafico panel = panel();
		// Cells are celda pixels wide starting at pixel 0, so their centres lie at celda/2 +
		// k*celda. For example, with paso() = 0 the cells are 10 wide; a point at pixel 123 gives
		// round(118 / 10) = 12, so its cell centre is at pixel 125.
		int celda = 10 * (panel.paso() + 1);
		for ( double x : new double[] { 5, -5 } ) {
			// Centre of the grid cell nearest to (x, 0), and the ends of its arrow.
			int cx = celda / 2 + (int) Math.round((panel.aPixelX(x) - celda / 2) / celda) * celda;
			int cy = celda / 2 + (int) Math.round((panel.aPixelY(0) - celda / 2) / celda) * celda;
			int derecha = 0, izquierda = 0;
			// The band runs from 3 pixels out to half a cell on each side and from 2 to 5 pixels
			// below the centre, which is where only the arrowhead reaches; for z the tip is the
			// end away from the origin, so blue must appear on one side only.
			for ( int dx = 3; dx < celda / 2; dx++ )
				for ( int dy = 2; dy < 6; dy++ ) {
					derecha += hay(imagen, cx + dx, cy + dy, Color.BLUE) ? 1 : 0;
					izquierda += hay(imagen, cx - dx, cy + dy, Color.BLUE) ? 1 : 0;
				}
			// The arrowhead stands off the shaft at the tip, the end away from the origin.
			assertTrue(x + ": " + derecha + " " + izquierda, x > 0 ? derecha > 0 && izquierda == 0 : izquierda > 0
					&& derecha == 0);
		}
		// In this view too, moving the mouse gives a non-empty evaluation text.
		assertFalse(evaluacionEn(5, 0.5).isEmpty());
	}

}
