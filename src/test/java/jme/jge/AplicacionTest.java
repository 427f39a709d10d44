/*
 * Drives the real application window that PruebaAplicacion starts, covering its startup layout and
 * the add, edit, delete and show/hide flows for expressions. Each dialog answer is armed with
 * responder before the action that opens the modal dialog, because accion runs on the Swing thread
 * and does not return until that dialog is closed. Results are checked in three places that must
 * stay in step: the model from aplicacion.getModelo(), the controller's expressions, and the list
 * model behind listaExpresion.
 */
package jme.jge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

/**
 * Arranque y trabajo con expresiones: nueva, editar, eliminar, mostrar/ocultar.
 */
public class AplicacionTest extends PruebaAplicacion {

	@Test
	public void arrancaConMenusBarrasListaPestanasYGrafica() throws Exception {
		assertTrue(interfaz.isShowing());
		for ( Container parte : new Container[] { interfaz.menuArchivo, interfaz.menuAyuda, interfaz.toolbar,
				interfaz.listaExpresion, interfaz.panelControl, interfaz.panelGrafico, interfaz.barraEstado } )
			assertTrue(parte.isShowing());
		// The control panel has exactly three tabs.
		assertEquals(3, interfaz.panelControl.getTabCount());
		assertTrue(SwingUtilities.isDescendingFrom(interfaz.panelGrafico, interfaz.ventanaGrafica));
		assertTrue(SwingUtilities.isDescendingFrom(interfaz.ventanaGrafica, interfaz.panelEscritorioMDI));
		// The application starts in view 1, the real function of a real variable.
		assertEquals(1, controlador.getVista());
	}

	@Test
	public void nuevaExpresionConGrosorEntraYCancelarNoCambiaNada() throws Exception {
		responder("Nueva expresión", d -> {
			buscar(d, JTextField.class, null).setText("x^2");
			// The width buttons share one parent, so the second-to-last of its children is picked
			// by position; the assertion on grosor below expects that button to give 3f.
			Container lineas = buscar(d, BotonLinea.class, null).getParent();
			((BotonLinea) lineas.getComponent(lineas.getComponentCount() - 2)).doClick();
			pulsar(d, "Aceptar");
		});
		// The answer above runs from a Timer tick while the modal dialog keeps this call waiting.
		accion("Nueva expresión...");
		assertEquals(1, aplicacion.getModelo().size());
		assertEquals("x^2", controlador.getExpresion(0).expresion.toString());
		assertEquals(3f, controlador.getExpresion(0).grosor, 0);
		// The list holds an expression equal to the controller's first one, and the new row
		// becomes the selection.
		assertEquals(controlador.getExpresion(0), interfaz.listModel.get(0));
		assertEquals(0, interfaz.listaExpresion.getSelectedIndex());
		// With at least one expression, Nuevo and Guardar como are enabled; the delete test checks
		// they turn off again when the list empties.
		assertTrue(interfaz.getAccion("Nuevo").isEnabled() && interfaz.getAccion("Guardar como...").isEnabled());

		// Text is typed and then cancelled, so size 1 below shows that Cancelar discards the
		// input.
		responder("Nueva expresión", d -> {
			buscar(d, JTextField.class, null).setText("x");
			pulsar(d, "Cancelar");
		});
		accion("Nueva expresión...");
		assertEquals(1, aplicacion.getModelo().size());
		assertEquals(1, interfaz.listModel.size());
	}

	@Test
	public void elDialogoRechazaTextoVacioSintaxisYVariableDesconocida() throws Exception {
		// Each entry is the expression dialog's isShowing value, a space, and the error message,
		// so "true ..." means the dialog stayed open after rejecting the text.
		List<String> errores = new ArrayList<>();
		// The three cases are an empty text, an unclosed parenthesis and an unknown name.
		String[] textos = { "", "2*(x", "foo+1" };
		// A single dialog is reused for all three texts; probarErrores steps through them one
		// after another.
		responder("Nueva expresión", d -> probarErrores(d, textos, 0, errores));
		accion("Nueva expresión...");
		assertEquals(3, errores.size());
		for ( String error : errores )
			assertTrue("the dialog stays open: " + error, error.startsWith("true "));
		// The message for "2*(x" comes from the parser and contains "Encountered"; the one for
		// "foo+1" names the unknown name.
		assertTrue(errores.get(1), errores.get(1).contains("Encountered"));
		assertTrue(errores.get(2), errores.get(2).contains("foo"));
		assertTrue(aplicacion.getModelo().isEmpty());
	}

	/** Acepta cada texto, apunta el error y si el diálogo seguía abierto; al final cancela. */
	private static void probarErrores(javax.swing.JDialog d, String[] textos, int i, List<String> errores) {
		// Past the last text the chain ends by cancelling, so the action call at the top can
		// return.
		if ( i == textos.length ) {
			pulsar(d, "Cancelar");
			return;
		}
		buscar(d, JTextField.class, null).setText(textos[i]);
		// The error box's answer has to be armed before Aceptar is pressed; that answer records
		// the state, closes the box and recurses with i + 1, which arms the answer for the next
		// text. For three texts this runs i = 0, 1, 2 and then cancels at i = 3.
		responder("Error en la expresión", e -> {
			errores.add(d.isShowing() + " " + buscar(e, JOptionPane.class, null).getMessage());
			e.dispose();
			probarErrores(d, textos, i + 1, errores);
		});
		pulsar(d, "Aceptar");
	}

	@Test
	public void editarReemplazaEnSuSitioYDobleClicAbreUnDialogoOConListaVaciaNada() throws Exception {
		nuevaExpresion("x");
		nuevaExpresion("2*x");
		// Editar works on the selected row, so index 0 is selected first.
		en(() -> interfaz.listaExpresion.setSelectedIndex(0));
		responder("Editar expresión", d -> {
			JTextField texto = buscar(d, JTextField.class, null);
			// The dialog opens filled with the current text, so "x" becomes "x+1".
			texto.setText(texto.getText() + "+1");
			pulsar(d, "Aceptar");
		});
		accion("Editar expresión...");
		assertEquals("x+1", controlador.getExpresion(0).expresion.toString());
		// The second expression is unchanged: the edit replaces index 0 in place rather than
		// adding a row.
		assertEquals("2*x", controlador.getExpresion(1).expresion.toString());
		assertEquals(controlador.getExpresion(0), interfaz.listModel.get(0));

		// Un doble clic (pulsar y soltar, los dos con dos clics) abre el diálogo una sola vez.
		int[] abiertos = { 0 };
		// Every 50 ms this counts each edit dialog that is showing and cancels it, so a second
		// dialog opened by the same double click would also be counted.
		Timer cancelar = new Timer(50, e -> {
			for ( Window ventana : Window.getWindows() )
				if ( ventana instanceof JDialog && ventana.isShowing()
						&& "Editar expresión".equals(((JDialog) ventana).getTitle()) ) {
					abiertos[0]++;
					pulsar((JDialog) ventana, "Cancelar");
				}
		});
		cancelar.start();
		// Both events carry a click count of 2 at (5, 5), which lies inside the first row.
		for ( int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED } )
			en(() -> interfaz.listaExpresion.dispatchEvent(new MouseEvent(interfaz.listaExpresion, id, 0, 0, 5, 5, 2,
					false, MouseEvent.BUTTON1)));
		cancelar.stop();
		assertEquals(1, abiertos[0]);

		en(() -> {
			// Index 1 is removed before index 0, so the second index is still valid when it is
			// used.
			controlador.borrarExpresion(1);
			controlador.borrarExpresion(0);
			// No answer is armed here, so any dialog opened by this release on an empty list would
			// keep en from returning.
			interfaz.listaExpresion.dispatchEvent(new MouseEvent(interfaz.listaExpresion, MouseEvent.MOUSE_RELEASED,
					0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
		});
		assertTrue(aplicacion.getModelo().isEmpty());
	}

	@Test
	public void eliminarConAccionYTeclaSuprimir() throws Exception {
		nuevaExpresion("x");
		nuevaExpresion("2*x");
		en(() -> interfaz.listaExpresion.setSelectedIndex(0));
		accion("Eliminar expresión");
		assertEquals(1, aplicacion.getModelo().size());
		assertEquals("2*x", interfaz.listModel.get(0).toString());
		// One expression is left, so Nuevo stays enabled.
		assertTrue(interfaz.getAccion("Nuevo").isEnabled());

		// Supr sin selección no hace nada; con selección elimina la última y desactiva Nuevo y Guardar como.
		en(() -> interfaz.listaExpresion.clearSelection());
		// Delete with no row selected must not remove anything.
		pulsarSuprimir();
		assertEquals(1, aplicacion.getModelo().size());
		en(() -> interfaz.listaExpresion.setSelectedIndex(0));
		pulsarSuprimir();
		assertTrue(aplicacion.getModelo().isEmpty() && interfaz.listModel.isEmpty());
		// An empty list turns off both Nuevo and Guardar como.
		assertFalse(interfaz.getAccion("Nuevo").isEnabled() || interfaz.getAccion("Guardar como...").isEnabled());
	}

	private void pulsarSuprimir() throws Exception {
		// The key press is sent straight to the list, with VK_DELETE and no character.
		en(() -> interfaz.listaExpresion.dispatchEvent(new KeyEvent(interfaz.listaExpresion, KeyEvent.KEY_PRESSED,
				0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
	}

	@Test
	public void mostrarOcultarCambiaLaFilaYLaGrafica() throws Exception {
		// The constant 5 draws the horizontal line y = 5, so the point (-5, 5) is on it.
		nuevaExpresion("5");
		PanelGrafico panel = panel();
		double x = panel.aPixelX(-5), y = panel.aPixelY(5);
		// hay allows 2 pixels of offset and a colour distance under 60, and a new expression is
		// expected to be drawn in blue.
		assertTrue(hay(imagen(), x, y, Color.BLUE));
		accion("Mostrar/Ocultar");
		assertFalse(controlador.getExpresion(0).visible);
		// The renderer is called on the Swing thread through valor; a hidden row is expected to be
		// painted grey.
		assertEquals(Color.GRAY, valor(() -> interfaz.listaExpresion.getCellRenderer().getListCellRendererComponent(
				interfaz.listaExpresion, controlador.getExpresion(0), 0, false, false).getForeground()));
		assertFalse(hay(imagen(), x, y, Color.BLUE));
		// A second toggle draws the line again at the same pixel.
		accion("Mostrar/Ocultar");
		assertTrue(hay(imagen(), x, y, Color.BLUE));
	}

}
