package jme.jge;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.nfunk.jep.JEP;

/**
 * Controlador de la aplicación: atiende las acciones de la interfaz, guarda el estado de la gráfica y modifica el
 * modelo y la lista de expresiones.
 */
class Controlador {

	private final Aplicacion APLICACION;
	/**
	 * Rectángulo visible del plano, en unidades de la gráfica.
	 */
	private Rectangle2D.Double viewport = new Rectangle2D.Double(-10, -10, 20, 20);
	/**
	 * Vista actual, de 1 a 6 en el orden del menú "Tipo de gráfica".
	 */
	private int vista = 1;
	/**
	 * Nombres de las acciones de las vistas, en el orden de getVista().
	 */
	private static final String[] ACCIONES_VISTA = { "Función real de variable real", "Función de escape",
			"Parte real en el plano complejo", "Parte imaginaria en el plano complejo", "Modulo en el plano complejo",
			"Campo vectorial" };
	/**
	 * Nivel de detalle, de 1.0 a 10.0.
	 */
	private double detalle = 5;
	private boolean visibleEjes = true;
	private Color colorEjes = Color.GRAY;
	/**
	 * Color con el que se sombrean las vistas 3 a 5.
	 */
	private Color colorImagen = new Color(255, 160, 0);
	/**
	 * Colores de la paleta usados por la función de escape, y su algoritmo de dibujo.
	 */
	private int numeroColores = 6;
	private int estiloFractal = 0;
	private PanelGrafico panelGraficoActual;

	Controlador(Aplicacion aplicacion) {
		// The interface does not exist yet: it is only read from the actions.
		APLICACION = aplicacion;
	}

	Rectangle2D.Double getViewport() {
		return viewport;
	}

	int getVista() {
		return vista;
	}

	double getDetalle() {
		return detalle;
	}

	boolean isVisibleEjes() {
		return visibleEjes;
	}

	Color getColorEjes() {
		return colorEjes;
	}

	Color getColorImagen() {
		return colorImagen;
	}

	void setColorImagen(Color colorImagen) {
		this.colorImagen = colorImagen;
		panelGraficoActual.repaint();
	}

	int getNumeroColores() {
		return numeroColores;
	}

	int getEstiloFractal() {
		return estiloFractal;
	}

	PanelGrafico getPanelGraficoActual() {
		return panelGraficoActual;
	}

	void setPanelGraficoActual(PanelGrafico panelGraficoActual) {
		this.panelGraficoActual = panelGraficoActual;
	}

	Expresion getExpresion(int indice) {
		return APLICACION.getModelo().get(indice);
	}

	/**
	 * Devuelve la expresión seleccionada en la lista, o null.
	 */
	Expresion getExpresionSeleccionada() {
		int indice = APLICACION.getInterfaz().listaExpresion.getSelectedIndex();
		return indice < 0 ? null : getExpresion(indice);
	}

	// Acciones del menu Archivo

	void accionNuevo() {
		APLICACION.setModelo(new Modelo());
		APLICACION.getInterfaz().listModel.clear();
		panelGraficoActual.repaint();
	}

	/**
	 * Guarda el modelo: una cabecera con el nombre de la aplicación y una línea por expresión con su color, grosor,
	 * visibilidad y texto, separados por tabuladores.
	 */
	void guardarModelo(String archivo) {
		try (PrintWriter salida = new PrintWriter(archivo, "UTF-8")) {
			salida.println(Aplicacion.getNombreAp() + " " + Aplicacion.getVersionAp());
			for ( Expresion expresion : APLICACION.getModelo() )
				salida.println(expresion.color.getRGB() + "\t" + expresion.grosor + "\t" + expresion.visible + "\t"
						+ expresion.expresion);
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(APLICACION.getInterfaz(), "No se puede guardar " + archivo + ": " + ex,
					"Guardar como", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Lee un archivo escrito por guardarModelo. Si no se puede leer, lo comunica y deja el modelo como estaba.
	 */
	void cargarModelo(String archivo) {
		Modelo modelo = new Modelo();
		try {
			List<String> lineas = Files.readAllLines(Paths.get(archivo), StandardCharsets.UTF_8);
			if ( lineas.isEmpty() || !lineas.get(0).startsWith(Aplicacion.getNombreAp() + " ") )
				throw new IOException("no es un archivo " + Aplicacion.getNombreAp());
			for ( String linea : lineas.subList(1, lineas.size()) ) {
				String[] campos = linea.split("\t", 4);
				Expresion expresion = new Expresion(campos[3], new Color(Integer.parseInt(campos[0])),
						Float.parseFloat(campos[1]));
				expresion.visible = Boolean.parseBoolean(campos[2]);
				modelo.add(expresion);
			}
		} catch (IOException | RuntimeException ex) {
			JOptionPane.showMessageDialog(APLICACION.getInterfaz(), "No se puede abrir " + archivo + ": " + ex,
					"Abrir", JOptionPane.ERROR_MESSAGE);
			return;
		}
		APLICACION.setModelo(modelo);
		APLICACION.getInterfaz().listModel.clear();
		for ( Expresion expresion : modelo )
			APLICACION.getInterfaz().listModel.addElement(expresion);
		panelGraficoActual.repaint();
	}

	void accionImprimir() {
		PrinterJob trabajo = PrinterJob.getPrinterJob();
		trabajo.setPrintable(panelGraficoActual);
		if ( trabajo.printDialog() ) {
			try {
				trabajo.print();
			} catch (PrinterException ex) {
				JOptionPane.showMessageDialog(APLICACION.getInterfaz(), "No se puede imprimir: " + ex, "Imprimir",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	void accionSalir() {
		System.exit(0);
	}

	// Acciones del menu Tipo de grafica

	/**
	 * Cambia la vista, desactiva su acción y activa las otras cinco.
	 */
	private void cambiarVista(int vista) {
		this.vista = vista;
		for ( int i = 0; i < ACCIONES_VISTA.length; i++ )
			APLICACION.getInterfaz().getAccion(ACCIONES_VISTA[i]).setEnabled(i + 1 != vista);
		panelGraficoActual.repaint();
	}

	void accionFx() {
		cambiarVista(1);
	}

	void accionEscape() {
		cambiarVista(2);
	}

	void accionParteReal() {
		cambiarVista(3);
	}

	void accionParteImaginaria() {
		cambiarVista(4);
	}

	void accionModulo() {
		cambiarVista(5);
	}

	void accionCampoVectorial() {
		cambiarVista(6);
	}

	// Acciones sobre las expresiones

	/**
	 * Diálogo modal de una expresión: su texto, su color y su grosor. Aceptar analiza el texto con JEP; un error se
	 * comunica y el diálogo sigue abierto.
	 * @param inicial Expresión con la que se llena el diálogo.
	 * @return La expresión aceptada, o null si se cancela.
	 */
	private Expresion dialogoExpresion(String titulo, final Expresion inicial) {
		final Interfaz interfaz = APLICACION.getInterfaz();
		final JDialog dialogo = new JDialog(interfaz, titulo, true);
		final Expresion[] resultado = new Expresion[1];
		final float[] grosor = { inicial.grosor };
		final JTextField texto = new JTextField(inicial.expresion, 30);
		final BotonColor botonColor = new BotonColor();
		botonColor.setBackground(inicial.color);
		botonColor.setPreferredSize(new Dimension(60, 20));
		final BotonLinea[] lineas = new BotonLinea[4];
		// The chosen thickness is drawn in the expression's colour, the others in grey.
		final Runnable colorearLineas = new Runnable() {
			public void run() {
				for ( BotonLinea linea : lineas ) {
					linea.color = linea.grosor == grosor[0] ? botonColor.getBackground() : Color.LIGHT_GRAY;
					linea.repaint();
				}
			}
		};
		botonColor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color color = JColorChooser.showDialog(dialogo, "Color de la expresión", botonColor.getBackground());
				if ( color != null ) {
					botonColor.setBackground(color);
					colorearLineas.run();
				}
			}
		});
		JPanel panelOpciones = new JPanel();
		panelOpciones.add(new JLabel("Color:"));
		panelOpciones.add(botonColor);
		panelOpciones.add(new JLabel("Grosor:"));
		for ( int i = 0; i < lineas.length; i++ ) {
			final BotonLinea linea = lineas[i] = new BotonLinea();
			linea.grosor = i + 1;
			linea.setToolTipText("Grosor " + linea.grosor);
			linea.setPreferredSize(new Dimension(40, 20));
			linea.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					grosor[0] = linea.grosor;
					colorearLineas.run();
				}
			});
			panelOpciones.add(linea);
		}
		colorearLineas.run();
		JButton aceptar = new JButton("Aceptar", interfaz.getIcono("aceptar"));
		aceptar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Expresion expresion = new Expresion(texto.getText().trim(), botonColor.getBackground(), grosor[0]);
				expresion.visible = inicial.visible;
				JEP jep = expresion.crearAnalizador();
				if ( jep.hasError() ) {
					JOptionPane.showMessageDialog(dialogo, jep.getErrorInfo(), "Error en la expresión",
							JOptionPane.ERROR_MESSAGE);
				} else {
					resultado[0] = expresion;
					dialogo.dispose();
				}
			}
		});
		JButton cancelar = new JButton("Cancelar", interfaz.getIcono("cancelar"));
		cancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialogo.dispose();
			}
		});
		JPanel panelBotones = new JPanel();
		panelBotones.add(aceptar);
		panelBotones.add(cancelar);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(texto, BorderLayout.NORTH);
		panel.add(panelOpciones, BorderLayout.CENTER);
		panel.add(panelBotones, BorderLayout.SOUTH);
		dialogo.setContentPane(panel);
		dialogo.getRootPane().setDefaultButton(aceptar);
		dialogo.pack();
		dialogo.setLocationRelativeTo(interfaz);
		dialogo.setVisible(true);
		return resultado[0];
	}

	void accionNuevaExpresion() {
		Expresion expresion = dialogoExpresion("Nueva expresión", new Expresion("", Color.BLUE, 1));
		if ( expresion != null ) {
			Interfaz interfaz = APLICACION.getInterfaz();
			APLICACION.getModelo().add(expresion);
			interfaz.listModel.addElement(expresion);
			interfaz.listaExpresion.setSelectedIndex(interfaz.listModel.size() - 1);
		}
	}

	void accionEditarExpresion(int indice) {
		if ( indice < 0 )
			return;
		Expresion expresion = dialogoExpresion("Editar expresión", getExpresion(indice));
		if ( expresion != null ) {
			APLICACION.getModelo().set(indice, expresion);
			APLICACION.getInterfaz().listModel.set(indice, expresion);
		}
	}

	void borrarExpresion(int indice) {
		if ( indice < 0 )
			return;
		APLICACION.getModelo().remove(indice);
		APLICACION.getInterfaz().listModel.remove(indice);
	}

	void accionVisibilidad() {
		int indice = APLICACION.getInterfaz().listaExpresion.getSelectedIndex();
		Expresion expresion = getExpresion(indice);
		expresion.visible = !expresion.visible;
		// Setting the same element tells the list, and through its listener the graph, to redraw.
		APLICACION.getInterfaz().listModel.set(indice, expresion);
	}

	// Acciones del menu Ver

	/**
	 * Da a los dos ejes la misma escala: conserva el ancho y el centro, y ajusta el alto al panel.
	 */
	void accionMismaEscala() {
		double alto = viewport.width * panelGraficoActual.getHeight() / panelGraficoActual.getWidth();
		viewport.y += (viewport.height - alto) / 2;
		viewport.height = alto;
		panelGraficoActual.repaint();
	}

	void accionCentrar() {
		viewport.x = -viewport.width / 2;
		viewport.y = -viewport.height / 2;
		panelGraficoActual.repaint();
	}

	/**
	 * Muestra la gráfica sola a pantalla completa, en un panel nuevo que pasa a ser el actual. La tecla Escape o el
	 * botón "volver" la devuelven a la ventana interna.
	 */
	void accionPantallaCompleta() {
		final Interfaz interfaz = APLICACION.getInterfaz();
		final GraphicsDevice pantalla = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		final JFrame ventana = new JFrame(interfaz.getTitle());
		ventana.setUndecorated(true);
		PanelGrafico panel = new PanelGrafico(APLICACION, interfaz);
		panel.setBarra(interfaz.barraEstado.barraProgreso);
		ventana.add(panel, BorderLayout.CENTER);
		Action volver = new AbstractAction("Volver") {
			{
				putValue(Action.SMALL_ICON, interfaz.escalarIcono(interfaz.getIcono("volver"), 24, 24));
				putValue(Action.SHORT_DESCRIPTION, "Volver a la ventana (Esc)");
			}

			public void actionPerformed(ActionEvent e) {
				pantalla.setFullScreenWindow(null);
				ventana.dispose();
				setPanelGraficoActual(interfaz.panelGrafico);
				panelGraficoActual.repaint();
			}
		};
		JToolBar barra = new JToolBar();
		barra.setFloatable(false);
		new BotonIcono(volver, barra);
		ventana.add(barra, BorderLayout.NORTH);
		ventana.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "volver");
		ventana.getRootPane().getActionMap().put("volver", volver);
		setPanelGraficoActual(panel);
		pantalla.setFullScreenWindow(ventana);
	}

	// Acciones de la pestaña Imagen

	void barraDetalle() {
		Interfaz interfaz = APLICACION.getInterfaz();
		detalle = interfaz.sliderDetalle.getValue() / 10.0;
		interfaz.sliderDetalleValor.setText(Float.toString(interfaz.sliderDetalle.getValue() / 10f));
		panelGraficoActual.repaint();
	}

	// Acciones de la pestaña Ejes

	void checkEjes() {
		visibleEjes = APLICACION.getInterfaz().checkEjes.isSelected();
		panelGraficoActual.repaint();
	}

	void colorEjes() {
		Interfaz interfaz = APLICACION.getInterfaz();
		Color color = JColorChooser.showDialog(interfaz, "Color de los ejes", colorEjes);
		if ( color != null ) {
			colorEjes = color;
			interfaz.botonColorEjes.setBackground(color);
			panelGraficoActual.repaint();
		}
	}

	// Acciones de la pestaña Escape

	void comboEstiloFractal() {
		estiloFractal = APLICACION.getInterfaz().comboTipoFractal.getSelectedIndex();
		panelGraficoActual.repaint();
	}

	/**
	 * Mueve un lugar los colores usados de la paleta.
	 */
	void botonRotar() {
		Color[] paleta = PanelGrafico.colorFractal;
		Color primero = paleta[0];
		System.arraycopy(paleta, 1, paleta, 0, numeroColores - 1);
		paleta[numeroColores - 1] = primero;
		panelGraficoActual.repaint();
	}

	/**
	 * Da colores al azar a la paleta, salvo al de los puntos que no escapan.
	 */
	void botonAleatorio() {
		Random azar = new Random();
		for ( int i = 0; i < PanelGrafico.colorFractal.length - 1; i++ )
			PanelGrafico.colorFractal[i] = new Color(azar.nextInt(0x1000000));
		panelGraficoActual.repaint();
	}

	void spinnerNumColor() {
		numeroColores = (Integer) APLICACION.getInterfaz().spinnerNumColor.getValue();
		panelGraficoActual.repaint();
	}

	// Acciones de los menus Apariencia y Ayuda

	/**
	 * Instala la apariencia seleccionada en el menú y actualiza toda la ventana.
	 */
	void accionCambiarLookAndFeel() {
		Interfaz interfaz = APLICACION.getInterfaz();
		for ( Component item : interfaz.menuApariencia.getMenuComponents() ) {
			if ( !((JRadioButtonMenuItem) item).isSelected() )
				continue;
			for ( UIManager.LookAndFeelInfo laf : UIManager.getInstalledLookAndFeels() ) {
				if ( laf.getName().equals(((JRadioButtonMenuItem) item).getText()) ) {
					try {
						UIManager.setLookAndFeel(laf.getClassName());
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(interfaz, "No se puede usar " + laf.getName() + ": " + ex,
								"Apariencia", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
		SwingUtilities.updateComponentTreeUI(interfaz);
	}

	void accionAcercaDe() {
		JOptionPane.showMessageDialog(APLICACION.getInterfaz(), Aplicacion.getNombreAp() + " v"
				+ Aplicacion.getVersionAp() + "\nGráficas de expresiones matemáticas.", "Acerca de "
				+ Aplicacion.getNombreAp(), JOptionPane.INFORMATION_MESSAGE, APLICACION.getInterfaz().getIcono(
				"doomguy"));
	}

}
