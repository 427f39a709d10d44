package jme.jge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.nfunk.jep.JEP;
import org.nfunk.jep.type.Complex;

/**
 * Panel que dibuja la vista actual: funciones reales (1), función de escape (2), parte real (3), parte imaginaria (4)
 * y módulo (5) en el plano complejo, y campo vectorial (6). Arrastrar desplaza el plano y la rueda lo amplía.
 */
@SuppressWarnings("serial")
class PanelGrafico extends JPanel implements Printable {

	/**
	 * Paleta de la función de escape. El último color es el de los puntos que no escapan.
	 */
	static Color[] colorFractal = new Color[16];
	static {
		for ( int i = 0; i < colorFractal.length - 1; i++ )
			colorFractal[i] = Color.getHSBColor((float) i / (colorFractal.length - 1), 1, 1);
		colorFractal[colorFractal.length - 1] = Color.BLACK;
	}

	/**
	 * Área, en unidades de la gráfica, de los puntos que no escapan en la última función de escape dibujada.
	 */
	static double areaEstimada;

	/**
	 * Número máximo de iteraciones de la función de escape.
	 */
	static final int ITERACIONES = 50;

	private final Aplicacion APLICACION;
	private final Interfaz INTERFAZ;
	private JProgressBar barra;
	/**
	 * Imagen de las vistas 2 a 5, con la firma del estado con el que se calculó.
	 */
	private BufferedImage imagen;
	String firmaImagen;
	/**
	 * Cálculo en curso de la imagen, con la firma del estado que calcula.
	 */
	private SwingWorker<BufferedImage, Void> calculo;
	String firmaCalculo;
	/**
	 * Último punto del arrastre.
	 */
	private Point arrastre;

	PanelGrafico(Aplicacion aplicacion, Interfaz interfaz) {
		APLICACION = aplicacion;
		INTERFAZ = interfaz;
		setBackground(Color.WHITE);
		MouseAdapter raton = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				arrastre = e.getPoint();
			}

			public void mouseDragged(MouseEvent e) {
				// The plane follows the pointer: a drag to the right shows what lies to the left.
				Rectangle2D.Double viewport = APLICACION.getControlador().getViewport();
				viewport.x -= (e.getX() - arrastre.x) * viewport.width / getWidth();
				viewport.y += (e.getY() - arrastre.y) * viewport.height / getHeight();
				arrastre = e.getPoint();
				mostrarEvaluacion(e);
				repaint();
			}

			public void mouseMoved(MouseEvent e) {
				mostrarEvaluacion(e);
			}

			public void mouseWheelMoved(MouseWheelEvent e) {
				// The point under the pointer stays in place; each notch away from the user zooms out by 10%.
				Rectangle2D.Double viewport = APLICACION.getControlador().getViewport();
				double factor = Math.pow(1.1, e.getPreciseWheelRotation());
				double x = aX(e.getX()), y = aY(e.getY());
				viewport.setRect(x - (x - viewport.x) * factor, y - (y - viewport.y) * factor, viewport.width * factor,
						viewport.height * factor);
				repaint();
			}
		};
		addMouseListener(raton);
		addMouseMotionListener(raton);
		addMouseWheelListener(raton);
	}

	void setBarra(JProgressBar barra) {
		this.barra = barra;
	}

	// Conversiones entre píxeles y unidades de la gráfica
	double aX(double px) {
		Rectangle2D.Double viewport = APLICACION.getControlador().getViewport();
		return viewport.x + px * viewport.width / getWidth();
	}

	double aY(double py) {
		Rectangle2D.Double viewport = APLICACION.getControlador().getViewport();
		return viewport.y + (getHeight() - py) * viewport.height / getHeight();
	}

	double aPixelX(double x) {
		Rectangle2D.Double viewport = APLICACION.getControlador().getViewport();
		return (x - viewport.x) * getWidth() / viewport.width;
	}

	double aPixelY(double y) {
		Rectangle2D.Double viewport = APLICACION.getControlador().getViewport();
		return getHeight() - (y - viewport.y) * getHeight() / viewport.height;
	}

	/**
	 * Píxeles por valor calculado según el detalle: 1 con detalle 10, 10 con detalle 1.
	 */
	int paso() {
		return (int) Math.round(10 / APLICACION.getControlador().getDetalle());
	}

	/**
	 * Muestra en la barra de estado las coordenadas del puntero y el valor de la expresión seleccionada en él.
	 */
	private void mostrarEvaluacion(MouseEvent e) {
		BarraEstado barraEstado = INTERFAZ.barraEstado;
		Complex z = new Complex(aX(e.getX()), aY(e.getY()));
		barraEstado.valorX.setText("x: " + z.re());
		barraEstado.valorY.setText("y: " + z.im());
		Expresion expresion = APLICACION.getControlador().getExpresionSeleccionada();
		String texto = null;
		if ( expresion != null ) {
			JEP jep = expresion.crearAnalizador();
			switch (APLICACION.getControlador().getVista()) {
			case 1:
				Complex x = new Complex(z.re(), 0);
				Complex valor = Expresion.evaluar(jep, x, x);
				texto = "f(x) = " + (esReal(valor) ? Double.toString(valor.re()) : "no real");
				break;
			case 2:
				texto = "iteraciones: " + iteraciones(jep, z);
				break;
			default:
				texto = "f(z) = " + Expresion.evaluar(jep, z, z);
			}
		}
		barraEstado.valorEvaluacion.setText(texto);
	}

	private static boolean esReal(Complex valor) {
		return Math.abs(valor.im()) < 1e-10 && !Double.isNaN(valor.re()) && !Double.isInfinite(valor.re());
	}

	/**
	 * Itera z = f(z) desde el punto c hasta que |z| > 2 o se llega a ITERACIONES.
	 * @return Número de iteraciones; ITERACIONES si el punto no escapa.
	 */
	static int iteraciones(JEP jep, Complex c) {
		Complex z = c;
		int n = 0;
		while ( n < ITERACIONES && z.abs() <= 2 ) {
			z = new Complex(Expresion.evaluar(jep, z, c));
			n++;
		}
		return n;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Controlador controlador = APLICACION.getControlador();
		int vista = controlador.getVista();
		if ( vista >= 2 && vista <= 5 )
			dibujarImagen(g2);
		if ( controlador.isVisibleEjes() )
			dibujarEjes(g2);
		if ( vista == 1 )
			dibujarFunciones(g2);
		if ( vista == 6 )
			dibujarCampo(g2);
		// The width and height labels of the status bar read the viewport when they paint.
		INTERFAZ.barraEstado.repaint();
	}

	/**
	 * Dibuja la rejilla, los ejes y sus valores en el color de los ejes.
	 */
	private void dibujarEjes(Graphics2D g2) {
		Rectangle2D.Double viewport = APLICACION.getControlador().getViewport();
		Color color = APLICACION.getControlador().getColorEjes();
		Color rejilla = new Color(color.getRed(), color.getGreen(), color.getBlue(), 60);
		double ejeX = Math.min(Math.max(aPixelY(0), 12), getHeight() - 2);
		double ejeY = Math.min(Math.max(aPixelX(0), 2), getWidth() - 40);
		g2.setStroke(new BasicStroke(1));
		double pasoX = pasoRejilla(viewport.width), pasoY = pasoRejilla(viewport.height);
		for ( long i = (long) Math.ceil(viewport.x / pasoX); i * pasoX <= viewport.x + viewport.width; i++ ) {
			double px = aPixelX(i * pasoX);
			g2.setColor(rejilla);
			g2.draw(new Line2D.Double(px, 0, px, getHeight()));
			g2.setColor(color);
			if ( i != 0 )
				g2.drawString(Float.toString((float) (i * pasoX)), (float) px + 2, (float) ejeX - 2);
		}
		for ( long i = (long) Math.ceil(viewport.y / pasoY); i * pasoY <= viewport.y + viewport.height; i++ ) {
			double py = aPixelY(i * pasoY);
			g2.setColor(rejilla);
			g2.draw(new Line2D.Double(0, py, getWidth(), py));
			g2.setColor(color);
			if ( i != 0 )
				g2.drawString(Float.toString((float) (i * pasoY)), (float) ejeY + 2, (float) py - 2);
		}
		g2.draw(new Line2D.Double(0, aPixelY(0), getWidth(), aPixelY(0)));
		g2.draw(new Line2D.Double(aPixelX(0), 0, aPixelX(0), getHeight()));
	}

	/**
	 * Paso de la rejilla: 1, 2 o 5 por una potencia de diez, de modo que el rango tenga de 10 a 25 líneas.
	 */
	private static double pasoRejilla(double rango) {
		double paso = Math.pow(10, Math.floor(Math.log10(rango / 10)));
		if ( rango / paso > 50 )
			return paso * 5;
		return rango / paso > 20 ? paso * 2 : paso;
	}

	/**
	 * Vista 1: cada expresión visible como y = f(x), en su color y grosor. Los puntos sin valor real no se dibujan.
	 */
	private void dibujarFunciones(Graphics2D g2) {
		double paso = 10 / APLICACION.getControlador().getDetalle();
		for ( Expresion expresion : APLICACION.getModelo() ) {
			if ( !expresion.visible )
				continue;
			JEP jep = expresion.crearAnalizador();
			Path2D.Double curva = new Path2D.Double();
			boolean seguir = false;
			for ( double px = 0; px <= getWidth() + paso; px += paso ) {
				Complex x = new Complex(aX(px), 0);
				Complex valor = Expresion.evaluar(jep, x, x);
				double py = aPixelY(valor.re());
				// A value that is not real, or too far off the panel to draw, breaks the curve.
				if ( !esReal(valor) || Math.abs(py) > 1e6 ) {
					seguir = false;
				} else if ( seguir ) {
					curva.lineTo(px, py);
				} else {
					curva.moveTo(px, py);
					seguir = true;
				}
			}
			g2.setColor(expresion.color);
			g2.setStroke(new BasicStroke(expresion.grosor));
			g2.draw(curva);
		}
	}

	/**
	 * Vista 6: f(z) = u + i·v como el vector (u, v) en cada punto de una rejilla, para cada expresión visible. La
	 * flecha crece con el módulo, sin salir de su celda.
	 */
	private void dibujarCampo(Graphics2D g2) {
		Rectangle2D.Double viewport = APLICACION.getControlador().getViewport();
		int celda = 10 * (paso() + 1);
		for ( Expresion expresion : APLICACION.getModelo() ) {
			if ( !expresion.visible )
				continue;
			JEP jep = expresion.crearAnalizador();
			g2.setColor(expresion.color);
			g2.setStroke(new BasicStroke(expresion.grosor));
			for ( int py = celda / 2; py < getHeight(); py += celda ) {
				for ( int px = celda / 2; px < getWidth(); px += celda ) {
					Complex z = new Complex(aX(px), aY(py));
					Complex v = Expresion.evaluar(jep, z, z);
					double angulo = Math.atan2(-v.im() * getHeight() / viewport.height, v.re() * getWidth()
							/ viewport.width);
					double largo = 0.8 * celda * v.abs() / (1 + v.abs());
					if ( Double.isNaN(angulo) || Double.isNaN(largo) || v.abs() == 0 )
						continue;
					double dx = largo / 2 * Math.cos(angulo), dy = largo / 2 * Math.sin(angulo);
					g2.draw(new Line2D.Double(px - dx, py - dy, px + dx, py + dy));
					for ( double lado = -0.4; lado <= 0.4; lado += 0.8 )
						g2.draw(new Line2D.Double(px + dx, py + dy, px + dx - largo / 3 * Math.cos(angulo + lado), py
								+ dy - largo / 3 * Math.sin(angulo + lado)));
				}
			}
		}
	}

	/**
	 * Vistas 2 a 5: dibuja la imagen de la expresión seleccionada. Si el estado cambió desde que se calculó, la calcula
	 * de nuevo en segundo plano, con el progreso en la barra, y mientras tanto dibuja la anterior.
	 */
	private void dibujarImagen(Graphics2D g2) {
		Controlador controlador = APLICACION.getControlador();
		Expresion expresion = controlador.getExpresionSeleccionada();
		final int vista = controlador.getVista(), paso = paso(), ancho = getWidth(), alto = getHeight();
		final int numeroColores = controlador.getNumeroColores(), estilo = controlador.getEstiloFractal();
		final Rectangle2D.Double viewport = (Rectangle2D.Double) controlador.getViewport().clone();
		final Color colorImagen = controlador.getColorImagen();
		final Color[] paleta = colorFractal.clone();
		final String firma = vista + " " + viewport + " " + ancho + "x" + alto + " " + paso + " " + expresion + " "
				+ colorImagen + " " + Arrays.toString(paleta) + " " + numeroColores + " " + estilo;
		if ( expresion == null || ancho == 0 || alto == 0 ) {
			// Nothing selected: nothing is drawn but the axes.
			if ( calculo != null )
				calculo.cancel(false);
			imagen = null;
			firmaImagen = firmaCalculo = firma;
		} else if ( !firma.equals(firmaImagen) && !firma.equals(firmaCalculo) ) {
			if ( calculo != null )
				calculo.cancel(false);
			firmaCalculo = firma;
			final JEP jep = expresion.crearAnalizador();
			calculo = new SwingWorker<BufferedImage, Void>() {
				double area;

				protected BufferedImage doInBackground() {
					BufferedImage resultado = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g = resultado.createGraphics();
					long dentro = 0;
					for ( int py = 0; py < alto && !isCancelled(); py += paso ) {
						for ( int px = 0; px < ancho; px += paso ) {
							// Each block takes the value at its centre.
							Complex z = new Complex(viewport.x + (px + paso / 2.0) * viewport.width / ancho, viewport.y
									+ (alto - py - paso / 2.0) * viewport.height / alto);
							Color color;
							if ( vista == 2 ) {
								int n = iteraciones(jep, z);
								if ( n == ITERACIONES )
									dentro += Math.min(paso, ancho - px) * Math.min(paso, alto - py);
								color = colorEscape(n, paleta, numeroColores, estilo);
							} else {
								color = sombra(Expresion.evaluar(jep, z, z), vista, colorImagen);
							}
							if ( color != null ) {
								g.setColor(color);
								g.fillRect(px, py, paso, paso);
							}
						}
						setProgress(100 * Math.min(py + paso, alto) / alto);
					}
					g.dispose();
					area = dentro * (viewport.width / ancho) * (viewport.height / alto);
					return resultado;
				}

				protected void done() {
					if ( isCancelled() )
						return;
					try {
						imagen = get();
					} catch (Exception ex) {
						return;
					}
					firmaImagen = firma;
					if ( vista == 2 )
						areaEstimada = area;
					repaint();
				}
			};
			calculo.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					if ( barra != null && "progress".equals(e.getPropertyName()) )
						barra.setValue((Integer) e.getNewValue());
				}
			});
			if ( barra != null )
				barra.setValue(0);
			calculo.execute();
		}
		if ( imagen != null )
			g2.drawImage(imagen, 0, 0, null);
	}

	/**
	 * Color de un punto de la función de escape según el número de iteraciones y el algoritmo de dibujo: Gradual (0),
	 * HSB (1), Psicodélico (2) o Psicodélico gradual (3), con los numeroColores primeros colores de la paleta.
	 */
	static Color colorEscape(int n, Color[] paleta, int numeroColores, int estilo) {
		if ( n == ITERACIONES )
			return paleta[paleta.length - 1];
		switch (estilo) {
		case 1:
			return Color.getHSBColor((float) n / ITERACIONES, 1, 1);
		case 2:
			return paleta[n % numeroColores];
		case 3:
			return mezcla(paleta, n / 4.0, numeroColores);
		default:
			return mezcla(paleta, (double) n * (numeroColores - 1) / ITERACIONES, numeroColores);
		}
	}

	/**
	 * Mezcla los colores de la paleta que rodean la posición, volviendo al primero tras el último.
	 */
	private static Color mezcla(Color[] paleta, double posicion, int numeroColores) {
		Color a = paleta[(int) posicion % numeroColores], b = paleta[((int) posicion + 1) % numeroColores];
		double f = posicion - Math.floor(posicion);
		return new Color((int) (a.getRed() * (1 - f) + b.getRed() * f), (int) (a.getGreen() * (1 - f) + b.getGreen()
				* f), (int) (a.getBlue() * (1 - f) + b.getBlue() * f));
	}

	/**
	 * Color de un punto en las vistas 3 a 5: el color de la imagen, más brillante cuanto mayor es la parte real, la
	 * parte imaginaria o el módulo del valor. Null si no hay valor.
	 */
	static Color sombra(Complex valor, int vista, Color color) {
		double v = vista == 3 ? valor.re() : vista == 4 ? valor.im() : valor.abs();
		double brillo = vista == 5 ? 2 * Math.atan(v) / Math.PI : 0.5 + Math.atan(v) / Math.PI;
		if ( Double.isNaN(brillo) )
			return null;
		return new Color((int) (color.getRed() * brillo), (int) (color.getGreen() * brillo),
				(int) (color.getBlue() * brillo));
	}

	/**
	 * Imprime la gráfica en una página, escalada al área imprimible.
	 */
	public int print(Graphics g, PageFormat formato, int pagina) {
		if ( pagina > 0 )
			return NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(formato.getImageableX(), formato.getImageableY());
		double escala = Math.min(formato.getImageableWidth() / getWidth(), formato.getImageableHeight() / getHeight());
		g2.scale(escala, escala);
		printAll(g2);
		return PAGE_EXISTS;
	}

}
