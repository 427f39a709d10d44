/*
 * Tests the File menu (new, save and open round trip, rejection of bad files, printing) together
 * with full screen, look and feel and the about box. Save and open go through real JFileChooser
 * dialogs, which elegirArchivo answers by title. The textos snapshot, taken before and after an
 * operation, shows whether both the model and the visible list survived it unchanged.
 */
package jme.jge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthUI;

import org.junit.Test;

/**
 * Archivo (nuevo, guardar, abrir, imprimir), pantalla completa, apariencia y acerca de.
 */
public class ArchivoTest extends PruebaAplicacion {

	private void elegirArchivo(String titulo, File archivo) {
		// The chooser's title is read from UIManager under the given key, so the match uses
		// whatever title the current look and feel supplies.
		responder(UIManager.getString(titulo), d -> {
			JFileChooser chooser = buscar(d, JFileChooser.class, null);
			chooser.setSelectedFile(archivo);
			chooser.approveSelection();
		});
	}

	/**
	 * The snapshot holds each expression's text, colour, width and visibility, followed by the
	 * list model's text, so two equal snapshots mean both the model and the list match.
	 */
	private String textos() {
		List<String> textos = new ArrayList<>();
		for ( Expresion e : aplicacion.getModelo() )
			textos.add(e.expresion + " " + e.color + " " + e.grosor + " " + e.visible);
		return textos + " " + interfaz.listModel;
	}

	@Test
	public void nuevoVaciaLaListaYElModelo() throws Exception {
		nuevaExpresion("x");
		Modelo anterior = aplicacion.getModelo();
		accion("Nuevo");
		// Nuevo installs a new model object instead of emptying the old one.
		assertNotSame(anterior, aplicacion.getModelo());
		assertTrue(aplicacion.getModelo().isEmpty() && interfaz.listModel.isEmpty());
		assertFalse(interfaz.getAccion("Nuevo").isEnabled() || interfaz.getAccion("Guardar como...").isEnabled());
	}

	@Test
	public void guardarYAbrirDevuelvenLasMismasExpresiones() throws Exception {
		nuevaExpresion("x^2");
		// A tab inside the text checks that the round trip keeps the expression intact.
		nuevaExpresion("sin(x)\t+ 1");
		// Mostrar/Ocultar acts on the selected row, which is the one just added.
		accion("Mostrar/Ocultar");
		controlador.getExpresion(0).color = Color.RED;
		controlador.getExpresion(0).grosor = 3;
		String guardado = textos();
		// The file name has no extension, and the file is later opened as archivo + ".jge", so
		// saving has to add ".jge".
		File archivo = new File(Files.createTempDirectory("jge").toFile(), "prueba");
		elegirArchivo("FileChooser.saveDialogTitleText", archivo);
		accion("Guardar como...");

		accion("Nuevo");
		elegirArchivo("FileChooser.openDialogTitleText", new File(archivo + ".jge"));
		accion("Abrir...");
		assertEquals(guardado, textos());
	}

	@Test
	public void unArchivoQueNoEsJgeSeRechazaYLaListaSeQueda() throws Exception {
		nuevaExpresion("x");
		String antes = textos();
		File archivo = Files.createTempFile("jge", ".jge").toFile();
		// The first content is not a JGE file at all; the second has a JGE header but a row with a
		// word in a field where the loader expects a number.
		for ( String contenido : new String[] { "hola\n", "JGE 0.1.2\n-16776961\tgrueso\ttrue\tx\n" } ) {
			Files.writeString(archivo.toPath(), contenido);
			List<String> mensajes = new ArrayList<>();
			responder("Abrir", d -> {
				mensajes.add(buscar(d, JOptionPane.class, null).getMessage().toString());
				d.dispose();
			});
			// cargarModelo is called directly, so the only dialog expected is the "Abrir" error
			// box answered above.
			en(() -> controlador.cargarModelo(archivo.getPath()));
			assertEquals(1, mensajes.size());
			// After a rejected load, the model and the list are exactly as they were.
			assertEquals(antes, textos());
		}
	}

	@Test
	public void laPaginaImpresaContieneLaGrafica() throws Exception {
		nuevaExpresion("x");
		// A width of 4 makes the printed line easier for the pixel probe to hit.
		controlador.getExpresion(0).grosor = 4;
		PageFormat pagina = new PageFormat();
		// The image is as large as the page, so the page coordinates used below map straight onto
		// its pixels.
		BufferedImage imagen = new BufferedImage((int) pagina.getWidth(), (int) pagina.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = imagen.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, imagen.getWidth(), imagen.getHeight());
		Printable printable = panel();
		// Page 0 is printed and page 1 does not exist, so the graph fills a single page.
		assertEquals(Printable.PAGE_EXISTS, (int) valor(() -> printable.print(g, pagina, 0)));
		assertEquals(Printable.NO_SUCH_PAGE, (int) valor(() -> printable.print(g, pagina, 1)));
		// The check assumes the panel is scaled by the smaller of the two ratios so that it fits
		// the printable area; for example, a printable area of 468 by 648 and a panel of 600 by
		// 400 give min(0.78, 1.62) = 0.78.
		double escala = Math.min(pagina.getImageableWidth() / panel().getWidth(), pagina.getImageableHeight()
				/ panel().getHeight());
		// The line y = x crosses (5, 5) of the graph, scaled into the printable area.
		assertTrue(hay(imagen, pagina.getImageableX() + panel().aPixelX(5) * escala, pagina.getImageableY()
				+ panel().aPixelY(5) * escala, Color.BLUE));
		// The point (5, -5) is not on y = x, so no blue should be printed there.
		assertFalse(hay(imagen, pagina.getImageableX() + panel().aPixelX(5) * escala, pagina.getImageableY()
				+ panel().aPixelY(-5) * escala, Color.BLUE));
	}

	@Test
	public void pantallaCompletaVaYVuelve() throws Exception {
		// Full screen uses a new panel in its own window, which is the size of the screen.
		accion("Pantalla completa");
		PanelGrafico completo = panel();
		assertNotSame(interfaz.panelGrafico, completo);
		Window ventana = SwingUtilities.getWindowAncestor(completo);
		assertTrue(ventana.isShowing());
		assertEquals(Toolkit.getDefaultToolkit().getScreenSize(), ventana.getSize());
		// Centrar acts on the panel now in use, leaving x at minus half the width.
		accion("Centrar");
		assertEquals(-controlador.getViewport().width / 2, controlador.getViewport().x, 1e-9);

		// Escape returns to the windowed panel and hides the full-screen window.
		en(() -> completo.dispatchEvent(new KeyEvent(completo, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE,
				KeyEvent.CHAR_UNDEFINED)));
		assertSame(interfaz.panelGrafico, panel());
		assertFalse(ventana.isShowing());
	}

	@Test
	public void aparienciaCambiaElLookAndFeelDeTodaLaVentana() throws Exception {
		en(() -> {
			// The item labelled Nimbus is clicked, the same as picking it from the menu.
			for ( java.awt.Component item : interfaz.menuApariencia.getMenuComponents() )
				if ( ((JRadioButtonMenuItem) item).getText().equals("Nimbus") )
					((JRadioButtonMenuItem) item).doClick();
		});
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		// Synth-based UIs on components that already existed show that the whole window was
		// updated, not only the UIManager setting.
		assertTrue(interfaz.toolbar.getUI() instanceof SynthUI);
		assertTrue(interfaz.listaExpresion.getUI() instanceof SynthUI);
	}

	@Test
	public void acercaDeNombraProgramaYVersion() throws Exception {
		List<String> mensajes = new ArrayList<>();
		responder("Acerca de JGE", d -> {
			mensajes.add(buscar(d, JOptionPane.class, null).getMessage().toString());
			d.dispose();
		});
		accion("Acerca de...");
		// The about text has to begin with the program name and version.
		assertTrue(mensajes.toString(), mensajes.get(0).startsWith("JGE v0.1.2"));
	}

}
