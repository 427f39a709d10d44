package jme.jge;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;

/**
 * Base de las pruebas: una Aplicacion real en pantalla (Xvfb), con ayudas para actuar en el hilo de Swing y contestar
 * los diálogos modales desde un javax.swing.Timer.
 */
public abstract class PruebaAplicacion {

	Aplicacion aplicacion;
	Interfaz interfaz;
	Controlador controlador;

	@Before
	public void arrancar() throws Exception {
		en(() -> {
			aplicacion = new Aplicacion();
			aplicacion.run();
		});
		interfaz = aplicacion.getInterfaz();
		controlador = aplicacion.getControlador();
		en(() -> interfaz.validate());
	}

	@After
	public void cerrar() throws Exception {
		en(() -> {
			for ( Window ventana : Window.getWindows() )
				ventana.dispose();
		});
	}

	static void en(Runnable tarea) throws Exception {
		SwingUtilities.invokeAndWait(tarea);
	}

	static <T> T valor(Callable<T> tarea) throws Exception {
		AtomicReference<T> resultado = new AtomicReference<>();
		en(() -> {
			try {
				resultado.set(tarea.call());
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});
		return resultado.get();
	}

	/** Ejecuta la acción del menú con ese nombre, como un clic en su elemento. */
	void accion(String nombre) throws Exception {
		en(() -> interfaz.getAccion(nombre).actionPerformed(null));
	}

	/**
	 * Cuando se muestre un diálogo con ese título, le aplica la respuesta (fuera del tic del Timer, que así sigue
	 * contestando a los diálogos que se abran desde ella).
	 */
	static void responder(String titulo, Consumer<JDialog> respuesta) {
		Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			for ( Window ventana : Window.getWindows() )
				if ( ventana instanceof JDialog && ventana.isShowing() && titulo.equals(((JDialog) ventana).getTitle()) ) {
					timer.stop();
					SwingUtilities.invokeLater(() -> respuesta.accept((JDialog) ventana));
					return;
				}
		});
		timer.start();
	}

	/** Busca el primer componente de esa clase, y con ese texto si no es null. */
	@SuppressWarnings("unchecked")
	static <T extends Component> T buscar(Container raiz, Class<T> clase, String texto) {
		for ( Component hijo : raiz.getComponents() ) {
			if ( clase.isInstance(hijo) && (texto == null || hijo instanceof AbstractButton
					&& texto.equals(((AbstractButton) hijo).getText())) )
				return (T) hijo;
			if ( hijo instanceof Container ) {
				T encontrado = buscar((Container) hijo, clase, texto);
				if ( encontrado != null )
					return encontrado;
			}
		}
		return null;
	}

	static void pulsar(Container raiz, String texto) {
		buscar(raiz, AbstractButton.class, texto).doClick();
	}

	/** Crea una expresión con el diálogo de "Nueva expresión...". */
	void nuevaExpresion(String texto) throws Exception {
		responder("Nueva expresión", d -> {
			buscar(d, JTextField.class, null).setText(texto);
			pulsar(d, "Aceptar");
		});
		accion("Nueva expresión...");
	}

	PanelGrafico panel() {
		return controlador.getPanelGraficoActual();
	}

	/**
	 * Dibuja el panel actual en una imagen, tras esperar a que acabe el cálculo en segundo plano de las vistas 2 a 5.
	 */
	BufferedImage imagen() throws Exception {
		pintar();
		while ( !valor(() -> Objects.equals(panel().firmaImagen, panel().firmaCalculo)) )
			Thread.sleep(50);
		return pintar();
	}

	private BufferedImage pintar() throws Exception {
		return valor(() -> {
			BufferedImage imagen = new BufferedImage(panel().getWidth(), panel().getHeight(),
					BufferedImage.TYPE_INT_RGB);
			panel().paint(imagen.getGraphics());
			return imagen;
		});
	}

	/** Dice si algún píxel a 2 o menos de (x, y) tiene un color cercano al dado. */
	static boolean hay(BufferedImage imagen, double x, double y, Color color) {
		for ( int py = (int) y - 2; py <= (int) y + 2; py++ )
			for ( int px = (int) x - 2; px <= (int) x + 2; px++ )
				if ( px >= 0 && py >= 0 && px < imagen.getWidth() && py < imagen.getHeight()
						&& distancia(new Color(imagen.getRGB(px, py)), color) < 60 )
					return true;
		return false;
	}

	static double distancia(Color a, Color b) {
		return Math.abs(a.getRed() - b.getRed()) + Math.abs(a.getGreen() - b.getGreen())
				+ Math.abs(a.getBlue() - b.getBlue());
	}

}
