/*
 * Builds and wires the main application window: a menu bar, a toolbar, a desktop holding one
 * internal frame with the graph panel, a left column splitting the expression list from a tabbed
 * control panel, and a status bar. The constructor must run in a fixed order: icons are loaded
 * first because every action asks for a scaled icon, and actions are registered next because
 * menus, toolbar buttons and the popup look them up by their exact display name. Menu items,
 * toolbar buttons and popup entries share the same Action objects, so enabling or disabling one
 * action changes every control bound to it. Most user events end in a call on the controller
 * reached through the parent application, while this class keeps the enabled state of actions in
 * step with the expression list and its selection.
 */
package jme.jge;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Comienza con el menu, la barra de herramientas, los paneles principales y la barra de estado. Las propiedades son
 * componentes de la interfaz. Utiliza mapas para gestionar iconos y acciones. Crea la interfaz, asigna los oyentes de
 * los componentes y define las acciones.
 */
class Interfaz extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Parent application; listeners and actions reach the controller through it, so it is assigned
	 * before any other constructor step runs.
	 */
	private final Aplicacion APLICACION; // Referencia al padre.

	/**
	 * Built from the application's name and version followed by a fixed suffix; it is evaluated
	 * during field initialization, before the constructor body, so those static getters must
	 * already work at that point.
	 */
	private final String TITULO = Aplicacion.getNombreAp() + " v" + Aplicacion.getVersionAp()
			+ "  (C) 2012/2013.   JME v0.6.0.2";
	/**
	 * The leading slash makes Class.getResource resolve each image name from the classpath root
	 * instead of relative to this class's package.
	 */
	final String CARPETA_IMAGENES = "/";

	// Mapas de iconos y acciones
	private ActionMap mapaAcciones = new ActionMap(); // Mapa con las acciones.
	/**
	 * Icons keyed by name, filled once by cargarIconos, alongside mapaAcciones, which holds every
	 * action under its display name; some icon keys equal action names and others, such as "salir"
	 * or "Fx", do not, so each action names its icon key explicitly.
	 */
	private HashMap<String, ImageIcon> mapaIconos;

	/**
	 * One chooser serves both Abrir and Guardar como, so the folder reached in one dialog is where
	 * the next one opens.
	 */
	private JFileChooser fileChooser = new JFileChooser();

	// Componentes de la interfaz
	JMenuBar menubar;
	JMenu menuArchivo;
	JMenu menuEditar;
	JMenu menuTipoGrafica;
	JMenu menuInsertar;
	JMenu menuVer;
	JMenu menuApariencia;
	JMenu menuAyuda;
	// Componentes del menu Archivo
	JMenuItem menuItemNuevo;
	JMenuItem menuItemAbrir;
	JMenuItem menuItemGuardarComo;
	JMenuItem menuItemImprimir;
	JMenuItem menuItemSalir;
	// Componentes del menu Tipo de grafica
	JMenuItem menuItemFx;
	JMenuItem menuItemEscape;
	JMenuItem menuItemParteReal;
	JMenuItem menuItemParteImaginaria;
	JMenuItem menuItemModulo;
	JMenuItem menuItemCampoVectorial;
	// Componentes del menu Editar
	JMenuItem menuItemEditar;
	JMenuItem menuItemEliminar;
	JMenuItem menuItemMostrarOcultar;
	// Componentes del menu Insertar
	JMenuItem menuItemExpresion;
	// Componentes del menu Ver
	JMenuItem menuItemMismaEscala;
	JMenuItem menuItemCentrar;
	JMenuItem menuItemRefrescar;
	JMenuItem menuItemFullScreen;
	// Componentes del menu Ayuda
	JMenuItem menuItemAcercaDe;

	/**
	 * Check item that only shows or hides the toolbar locally; it starts checked because the
	 * toolbar starts visible.
	 */
	JCheckBoxMenuItem menuItemVerToolbar;

	JToolBar toolbar;
	// Componentes de la barra de herramientas
	JButton botonNuevo;
	JButton botonAbrir;
	JButton botonGuardarComo;
	JButton botonImprimir;
	JButton botonFx;
	JButton botonEscape;
	JButton botonParteReal;
	JButton botonParteImaginaria;
	JButton botonModulo;
	JButton botonCampovectorial;
	JButton botonNuevaExpresion;
	JButton botonEditarExpresion;
	JButton botonEliminarExpresion;
	JButton botonMostrarOcultar;
	JButton botonMismaEscala;
	JButton botonCentrar;
	JButton botonRefrescar;
	JButton botonFullScreen;
	JButton botonSalir;
	// Componentes del panel central
	JPanel panelCentral;
	JPanel panelEscritorio;
	EscritorioMDI panelEscritorioMDI;
	JInternalFrame ventanaGrafica;
	PanelGrafico panelGrafico;

	BarraEstado barraEstado;

	// Componentes del panel lateral general
	JScrollPane panelScrollExpresion;
	// Componentes de la lista de expresiones
	JList listaExpresion;
	DefaultListModel listModel; // Hay que alimentar la lista con un modelo para que salten los eventos
	// Componentes del panel lateral derecho
	JTabbedPane panelControl;
	// Componentes del panel de la primera pestaña
	JPanel panelImagen;
	// Componentes del panel para el nivel de detalle
	JPanel panelDetalle;
	/**
	 * The slider holds ten times the controller's detail value as an integer from 10 to 100, and
	 * the label beside it shows that value divided by ten, so the range the user sees is 1.0 to
	 * 10.0.
	 */
	JSlider sliderDetalle;
	JLabel sliderDetalleValor;
	// Componentes del panel para la seleccion del color
	JPanel panelColor;
	JSlider sliderCanalRojo;
	JSlider sliderCanalVerde;
	JSlider sliderCanalAzul;
	// Componentes del panel de la segunda pestaña
	JPanel panelEjes;
	// Componentes del panel para la rejilla
	JCheckBox checkEjes;
	// Componentes del panel para el color de los ejes
	JPanel panelColorEjes;
	JButton botonColorEjes;
	// Componentes del panel de la tercera pestaña
	JPanel panelFractal;
	// Componentes del panel para el estilo del fractal
	JPanel panelAlgoritmoDibujo;
	JComboBox comboTipoFractal;
	// Componentes del panel para el cambio de colores
	JPanel panelCambiarColor;
	JButton botonRotar;
	JButton botonAleatorio;
	/**
	 * Spinner for the palette color count, bounded from 1 to one less than the length of
	 * PanelGrafico.colorFractal.
	 */
	JSpinner spinnerNumColor;

	// Constructor: Comienza con el menu, la barra de herramientas, los paneles principales y la barra de estado.
	Interfaz(Aplicacion aplicacion) {

		this.APLICACION = aplicacion; // Mantiene referencia al padre

		// Order matters: definirAcciones calls getIcono, which would fail with a
		// NullPointerException on a still-null icon map if this step came later, and crearInterfaz
		// looks actions up by name, so it would find none if it ran before definirAcciones; the
		// window listener is added last, once the frame is built.
		cargarIconos(); // Carga el mapa de iconos
		definirAcciones(); // Define las acciones
		crearInterfaz(); // Crea la interfaz
		asignarOyentes(); // Asigna los oyentes de los componentes

	}

	// Devuelve la referencia al componente del mismo nombre
	Action getAccion(String nombre) {
		// Lookup uses the exact display name, including accents and trailing dots such as
		// "Abrir..."; ActionMap returns null for a name never registered.
		return mapaAcciones.get(nombre);
	}

	// Añade la acción al mapa de acciones usando su nombre como clave
	void setAccion(Action accion) {
		// The key is the action's own NAME value, so the text shown in menus and the lookup key
		// cannot drift apart; registering a second action with the same name replaces the first in
		// the map, while controls already built keep the object they were given.
		mapaAcciones.put((String) accion.getValue(Action.NAME), accion);
	}

	// Devuelve la referencia al mapa de iconos
	HashMap<String, ImageIcon> getMapaIconos() {
		// Returns the map itself rather than a copy, so callers that put or remove entries change
		// what getIcono returns.
		return mapaIconos;
	}

	// Crea la interfaz
	private void crearInterfaz() {

		// Configuraciones

		JFrame.setDefaultLookAndFeelDecorated(false); // Apariencia
		JDialog.setDefaultLookAndFeelDecorated(false);
		try {
			// The platform's native look and feel is installed before any component is created, so
			// everything built below takes it on; if it cannot be set, the default look and feel
			// stays in place.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
		}

		setTitle(TITULO);
		// Location and size are only starting values: pack and the maximized state set at the end
		// of this method decide the window's final bounds.
		setLocation(300, 20);
		setSize(800, 600);
		// Uses the unscaled logo as the window icon; getIcono must find "logo" or the call fails
		// on null.
		setIconImage(getIcono("logo").getImage());

		ToolTipManager.sharedInstance().setDismissDelay(15 * 1000); // Tiempo de persistencia de los ToolTips

		// Genera el menu
		// Menu Archivo
		menubar = new JMenuBar();
		setJMenuBar(menubar);
		// Each menu item is built from an action fetched by its display name, so its text, icon,
		// tooltip and accelerator come from definirAcciones, and the strings here must match those
		// names exactly.
		menuArchivo = new CustomMenu("Archivo", KeyEvent.VK_A, menubar);
		menuItemNuevo = new JMenuItem(getAccion("Nuevo"));
		menuArchivo.add(menuItemNuevo);
		menuItemAbrir = new JMenuItem(getAccion("Abrir..."));
		menuArchivo.add(menuItemAbrir);
		menuItemGuardarComo = new JMenuItem(getAccion("Guardar como..."));
		menuArchivo.add(menuItemGuardarComo);
		menuArchivo.addSeparator();
		menuItemImprimir = new JMenuItem(getAccion("Imprimir..."));
		menuArchivo.add(menuItemImprimir);
		menuArchivo.addSeparator();
		menuItemSalir = new JMenuItem(getAccion("Salir"));
		menuArchivo.add(menuItemSalir);

		// Menu Editar
		menuEditar = new CustomMenu("Editar", KeyEvent.VK_E, menubar);
		menuItemEditar = new JMenuItem(getAccion("Editar expresión..."));
		menuEditar.add(menuItemEditar);
		menuItemEliminar = new JMenuItem(getAccion("Eliminar expresión"));
		menuEditar.add(menuItemEliminar);
		menuItemMostrarOcultar = new JMenuItem(getAccion("Mostrar/Ocultar"));
		menuEditar.add(menuItemMostrarOcultar);

		// Menu Tipo de grafica
		menuTipoGrafica = new CustomMenu("Tipo de gráfica", KeyEvent.VK_T, menubar);
		menuItemFx = new JMenuItem(getAccion("Función real de variable real"));
		menuTipoGrafica.add(menuItemFx);
		menuItemEscape = new JMenuItem(getAccion("Función de escape"));
		menuTipoGrafica.add(menuItemEscape);
		menuItemParteReal = new JMenuItem(getAccion("Parte real en el plano complejo"));
		menuTipoGrafica.add(menuItemParteReal);
		menuItemParteImaginaria = new JMenuItem(getAccion("Parte imaginaria en el plano complejo"));
		menuTipoGrafica.add(menuItemParteImaginaria);
		menuItemModulo = new JMenuItem(getAccion("Modulo en el plano complejo"));
		menuTipoGrafica.add(menuItemModulo);
		menuItemCampoVectorial = new JMenuItem(getAccion("Campo vectorial"));
		menuTipoGrafica.add(menuItemCampoVectorial);

		// Menu Insertar
		menuInsertar = new CustomMenu("Insertar", KeyEvent.VK_I, menubar);
		menuItemExpresion = new JMenuItem(getAccion("Nueva expresión..."));
		menuInsertar.add(menuItemExpresion);

		// Menu Ver
		menuVer = new CustomMenu("Ver", KeyEvent.VK_V, menubar);
		// Not built from an action: toggling it only sets the toolbar's visibility from the item's
		// checked state, without involving the controller.
		menuItemVerToolbar = new JCheckBoxMenuItem("Barra de herramientas", true);
		menuItemVerToolbar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toolbar.setVisible(menuItemVerToolbar.getState());
			}
		});
		menuVer.add(menuItemVerToolbar);
		menuVer.addSeparator();
		menuItemMismaEscala = new JMenuItem(getAccion("Misma escala"));
		menuVer.add(menuItemMismaEscala);
		menuItemCentrar = new JMenuItem(getAccion("Centrar"));
		menuVer.add(menuItemCentrar);
		menuVer.addSeparator();
		menuItemRefrescar = new JMenuItem(getAccion("Refrescar"));
		menuVer.add(menuItemRefrescar);
		menuVer.addSeparator();
		menuItemFullScreen = new JMenuItem(getAccion("Pantalla completa"));
		menuVer.add(menuItemFullScreen);

		// Menu Apariencia
		menuApariencia = new CustomMenu("Apariencia", KeyEvent.VK_P, menubar);
		// One radio item is made for each look and feel installed in the runtime, all in one
		// ButtonGroup so only one stays selected.
		UIManager.LookAndFeelInfo[] laf = UIManager.getInstalledLookAndFeels();
		ButtonGroup grupo = new ButtonGroup();
		for (UIManager.LookAndFeelInfo lafi : laf) {
			JRadioButtonMenuItem radioItem = new JRadioButtonMenuItem();
			// Every item shares the single "Apariencia" action, and setText runs after setAction
			// because setting an action replaces the item's text with the action's name; the text
			// is therefore the only thing that tells the items apart.
			radioItem.setAction(getAccion("Apariencia"));
			radioItem.setText(lafi.getName());
			menuApariencia.add(radioItem);
			grupo.add(radioItem);
			// Preselects the entry whose class equals the system look and feel, the same one
			// installed at the start of this method.
			if ( UIManager.getSystemLookAndFeelClassName().equals(lafi.getClassName()) )
				radioItem.setSelected(true);
		}

		// Menu Ayuda
		// (menubar.add(Box.createHorizontalGlue())) es el truco para ponerlo a la derecha
		menubar.add(Box.createHorizontalGlue());
		menuAyuda = new CustomMenu("Ayuda", KeyEvent.VK_Y, menubar);
		menuItemAcercaDe = new JMenuItem(getAccion("Acerca de..."));
		menuAyuda.add(menuItemAcercaDe);

		// Genera la barra de herramientas

		toolbar = new JToolBar("Barra de herramientas");
		// The toolbar sits in the content pane's north, above panelCentral, so hiding it from the
		// Ver menu gives its space to the center.
		getContentPane().add(toolbar, BorderLayout.NORTH);

		// Buttons reuse the same Action objects as the menu items, so disabling an action such as
		// Nuevo greys out its menu entry and its toolbar button together.
		botonNuevo = new BotonIcono(getAccion("Nuevo"), toolbar);
		botonAbrir = new BotonIcono(getAccion("Abrir..."), toolbar);
		botonGuardarComo = new BotonIcono(getAccion("Guardar como..."), toolbar);
		botonImprimir = new BotonIcono(getAccion("Imprimir..."), toolbar);
		// Separators 24 pixels wide split the toolbar into file, graph type, new expression,
		// expression editing, view and exit groups.
		toolbar.addSeparator(new Dimension(24, 0));
		botonFx = new BotonIcono(getAccion("Función real de variable real"), toolbar);
		botonEscape = new BotonIcono(getAccion("Función de escape"), toolbar);
		botonParteReal = new BotonIcono(getAccion("Parte real en el plano complejo"), toolbar);
		botonParteImaginaria = new BotonIcono(getAccion("Parte imaginaria en el plano complejo"), toolbar);
		botonModulo = new BotonIcono(getAccion("Modulo en el plano complejo"), toolbar);
		botonCampovectorial = new BotonIcono(getAccion("Campo vectorial"), toolbar);
		toolbar.addSeparator(new Dimension(24, 0));
		botonNuevaExpresion = new BotonIcono(getAccion("Nueva expresión..."), toolbar);
		toolbar.addSeparator(new Dimension(24, 0));
		botonEditarExpresion = new BotonIcono(getAccion("Editar expresión..."), toolbar);
		botonEliminarExpresion = new BotonIcono(getAccion("Eliminar expresión"), toolbar);
		botonMostrarOcultar = new BotonIcono(getAccion("Mostrar/Ocultar"), toolbar);
		toolbar.addSeparator(new Dimension(24, 0));
		botonMismaEscala = new BotonIcono(getAccion("Misma escala"), toolbar);
		botonCentrar = new BotonIcono(getAccion("Centrar"), toolbar);
		botonRefrescar = new BotonIcono(getAccion("Refrescar"), toolbar);
		botonFullScreen = new BotonIcono(getAccion("Pantalla completa"), toolbar);
		toolbar.addSeparator(new Dimension(24, 0));
		botonSalir = new BotonIcono(getAccion("Salir"), toolbar);

		// Configura el panel central
		panelCentral = new JPanel(new BorderLayout());
		// panelCentral fills the frame's center and, by the end of this method, holds the
		// horizontal split in its center and the status bar at its south.
		getContentPane().add(panelCentral, BorderLayout.CENTER);

		// Generar la barra de estado del programa
		barraEstado = new BarraEstado(APLICACION);
		panelCentral.add(barraEstado, BorderLayout.SOUTH); // El objeto BarraEstado se pinta en el panelCentral sur

		// Crea el panel del escritorio
		panelEscritorio = new JPanel(new BorderLayout());
		// panelEscritorio first takes the center of panelCentral; it is moved into the horizontal
		// split near the end of this method.
		panelCentral.add(panelEscritorio, BorderLayout.CENTER);

		// Crea el escritorio MDI
		panelEscritorioMDI = new EscritorioMDI(getIcono("fractal"));
		// This 500 by 500 preferred size is what pack uses for the desktop before the window is
		// maximized.
		panelEscritorioMDI.setPreferredSize(new Dimension(500, 500));
		panelEscritorio.add(panelEscritorioMDI, BorderLayout.CENTER);

		// Crea la ventana interna de la grafica
		ventanaGrafica = new JInternalFrame("Internal", true, false, true, true);
		ventanaGrafica.setLocation(100, 100);
		ventanaGrafica.setSize(200, 200);
		// It is added to the desktop before setMaximum so it has a parent to fill; if the maximize
		// is vetoed, the frame keeps its 200 by 200 bounds at 100, 100.
		panelEscritorioMDI.add(ventanaGrafica);
		try {
			ventanaGrafica.setMaximum(true);
		} catch (PropertyVetoException ex) {
		}
		// The frame icon is the logo scaled to 20 by 20 so it fits the internal frame's title bar.
		ventanaGrafica.setFrameIcon(escalarIcono(getIcono("logo"), 20, 20));

		// Crea el panel de la grafica
		panelGrafico = new PanelGrafico(APLICACION, this);
		// Registers this panel as the controller's current graph panel; some listeners below
		// repaint through the controller, others through the panelGrafico field, and both reach
		// this same panel.
		APLICACION.getControlador().setPanelGraficoActual(panelGrafico);
		ventanaGrafica.getContentPane().add(panelGrafico);
		ventanaGrafica.setVisible(true);

		// Crea el panel de la lista de expresiones
		listModel = new DefaultListModel();
		// Keeps Guardar como and Nuevo enabled exactly while the model holds at least one
		// expression, given that both start disabled with an empty model, and repaints the graph
		// on every change, since the list contents decide what is drawn.
		listModel.addListDataListener(new ListDataListener() {

			public void intervalRemoved(ListDataEvent e) {
				// Emptiness is checked after the removal, so removing one of three items keeps
				// both actions enabled while removing the last one disables them.
				boolean listaVacia = listModel.isEmpty();
				getAccion("Guardar como...").setEnabled(!listaVacia);
				getAccion("Nuevo").setEnabled(!listaVacia);
				panelGrafico.repaint();
			}

			public void intervalAdded(ListDataEvent e) {
				// Any addition means the list now has at least one item, so both actions are
				// enabled without checking the size.
				getAccion("Guardar como...").setEnabled(true);
				getAccion("Nuevo").setEnabled(true);
				panelGrafico.repaint();
			}

			public void contentsChanged(ListDataEvent e) {
				panelGrafico.repaint();
			}
		});
		// Tooltips appear at the list's left edge at the pointer's height, so a long expression's
		// text starts at the beginning of the row instead of at the cursor.
		listaExpresion = new JList(listModel) {
			public Point getToolTipLocation(MouseEvent e) {
				return new Point(0, e.getPoint().y);
			}
		};
		listaExpresion.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// The index is -1 when nothing is selected, which disables the three actions that
				// work on a selected expression.
				boolean elementoSeleccionado = listaExpresion.getSelectedIndex() >= 0;

				// Activa o desactiva las acciones que no estén permitidas
				getAccion("Eliminar expresión").setEnabled(elementoSeleccionado);
				getAccion("Editar expresión...").setEnabled(elementoSeleccionado);
				getAccion("Mostrar/Ocultar").setEnabled(elementoSeleccionado);

				// The graph is repainted on selection changes unless getVista returns 1 or 6.
				if ( APLICACION.getControlador().getVista() != 1
						&& APLICACION.getControlador().getVista() != 6 )
					APLICACION.getControlador().getPanelGraficoActual().repaint(); // Se repinta por el dibujo del
																					// seleccionado

			}
		});
		listaExpresion.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				// locationToIndex returns the nearest row, so hovering below the last row still
				// shows the last expression; it is -1 only when the list is empty, and the tooltip
				// is then cleared.
				int indice = listaExpresion.locationToIndex(e.getPoint());

				if ( indice != -1 )
					listaExpresion.setToolTipText(APLICACION.getControlador().getExpresion(indice).expresion.toString());
				else
					listaExpresion.setToolTipText(null);
			}
		});
		// Single selection makes getSelectedIndex the only index the edit, delete and visibility
		// actions need to read.
		listaExpresion.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listaExpresion.setCellRenderer(new ListaExpresionCeldaRenderer());

		// creacion del menu contextual (popup menu)
		final JPopupMenu popup = new JPopupMenu("Acciones sobre expresiones") {
			public void updateUI() {
				super.updateUI();
				for ( Component comp : this.getComponents() )
					((JComponent)comp).updateUI();
			}
		};

		popup.add(new JMenuItem(getAccion("Nueva expresión...")));
		popup.add(new JMenuItem(getAccion("Editar expresión...")));
		popup.add(new JMenuItem(getAccion("Eliminar expresión")));
		popup.add(new JMenuItem(getAccion("Mostrar/Ocultar")));

		listaExpresion.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				quizasMostrarPopup(e);
			}

			public void mousePressed(MouseEvent e) {
				quizasMostrarPopup(e);
			}

			private void quizasMostrarPopup(MouseEvent e) {
				// Both press and release are checked because the popup trigger arrives on a
				// different one depending on the platform. A double click acts on the release alone.
				if ( e.isPopupTrigger() ) {
					// A popup click first selects the row under the pointer, so the popup's
					// actions, which read the selected index, act on that row.
					listaExpresion.setSelectedIndex(listaExpresion.locationToIndex(e.getPoint()));
					popup.updateUI();
					popup.show(e.getComponent(), e.getX(), e.getY());
				} else if ( e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1
						&& e.getID() == MouseEvent.MOUSE_RELEASED ) {
					// Edits the selected row, which the list's own mouse handling has already
					// selected on the first press of the double click.
					APLICACION.getControlador().accionEditarExpresion(listaExpresion.getSelectedIndex());
				}
			}
		});
		listaExpresion.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Wheel up moves the selection one row toward the top, wheel down one row toward
				// the bottom, stopping at the last row; with three rows and no selection, index -1
				// is below 2, so wheel down selects row 0.
				if ( e.getWheelRotation() < 0 && listaExpresion.getSelectedIndex() >= 0 ) {
					listaExpresion.setSelectedIndex(listaExpresion.getSelectedIndex() - 1);
				} else if ( e.getWheelRotation() > 0
						&& listaExpresion.getSelectedIndex() < listModel.getSize() - 1 ) {
					listaExpresion.setSelectedIndex(listaExpresion.getSelectedIndex() + 1);
				}
			}

		});
		listaExpresion.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// The Delete key passes the selected index to the controller's borrarExpresion,
				// then selects that same index again, so whichever row now sits at that position
				// becomes selected.
				if ( e.getKeyCode() == KeyEvent.VK_DELETE ) {
					int indice = listaExpresion.getSelectedIndex();
					APLICACION.getControlador().borrarExpresion(indice);
					listaExpresion.setSelectedIndex(indice);
				}
			}
		});

		panelScrollExpresion = new JScrollPane(listaExpresion);
		panelScrollExpresion.setBorder(BorderFactory.createTitledBorder("Expresiones"));
		// The 300 by 400 preferred size sets the list's share of the vertical split when the
		// window is packed.
		panelScrollExpresion.setPreferredSize(new Dimension(300, 400));

		// Crea el panel control
		panelControl = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

		// Añade la primera pestaña
		panelImagen = new JPanel();
		panelImagen.setLayout(new BoxLayout(panelImagen, BoxLayout.Y_AXIS));
		panelControl.addTab("Imagen", panelImagen);

		// Crea el panel para el nivel de detalle
		panelDetalle = new JPanel();
		// Maximum sizes cap each box inside the BoxLayout tabs, which would otherwise stretch
		// children to the tab's full width or height.
		panelDetalle.setMaximumSize(new Dimension(270, 80));
		panelDetalle.setBorder(BorderFactory.createTitledBorder("Nivel de detalle"));
		panelImagen.add(panelDetalle);
		// Range 10 to 100 with an initial value of 10, replaced at once by the controller's detail
		// times ten.
		sliderDetalle = new JSlider(10, 100, 10);
		((FlowLayout)panelDetalle.getLayout()).setAlignment(FlowLayout.LEFT);
		// The float-to-int cast truncates: a detail of 2.57 gives 25.7, stored as 25, and the
		// slider clamps anything outside 10 to 100. This runs before the change listener is
		// attached, so the initial sync does not call barraDetalle.
		sliderDetalle.setValue((int)(10 * APLICACION.getControlador().getDetalle()));
		sliderDetalle.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				APLICACION.getControlador().barraDetalle();
			}
		});
		panelDetalle.add(sliderDetalle);
		// The label shows the slider value divided by ten as a float, so 25 appears as 2.5.
		sliderDetalleValor = new JLabel(Float.toString(sliderDetalle.getValue() / 10f));
		panelDetalle.add(sliderDetalleValor);

		// Crea el panel para la seleccion del color
		panelColor = new JPanel(new GridLayout(3, 0));
		panelColor.setBorder(BorderFactory.createTitledBorder("Color"));
		panelColor.setMaximumSize(new Dimension(270, 150));
		panelImagen.add(panelColor);

		// SliderColor receives the application and a channel color; one slider is made for each of
		// red, green and blue.
		sliderCanalRojo = new SliderColor(APLICACION, Color.RED);
		panelColor.add(sliderCanalRojo);
		sliderCanalVerde = new SliderColor(APLICACION, Color.GREEN);
		panelColor.add(sliderCanalVerde);
		sliderCanalAzul = new SliderColor(APLICACION, Color.BLUE);
		panelColor.add(sliderCanalAzul);

		// Añade la segunda pestaña
		panelEjes = new JPanel();
		panelEjes.setLayout(new BoxLayout(panelEjes, BoxLayout.PAGE_AXIS));
		panelControl.addTab("Ejes", panelEjes);

		// Crea el panel para el mostrar los ejes y coordenadas
		checkEjes = new JCheckBox("Mostrar ejes y rejilla");
		panelEjes.add(checkEjes);
		checkEjes.setMaximumSize(new Dimension(140, 30));
		// The initial checked state comes from the controller, so the box matches whether the axes
		// are already shown when the window opens.
		checkEjes.setSelected(APLICACION.getControlador().isVisibleEjes());
		checkEjes.setBorderPainted(true);
		checkEjes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().checkEjes();
			}
		});

		// Crea el panel para el color de los ejes
		panelColorEjes = new JPanel();
		panelEjes.add(panelColorEjes);
		panelColorEjes.setMaximumSize(new Dimension(80, 70));
		panelColorEjes.setBorder(BorderFactory.createTitledBorder("Color"));
		botonColorEjes = new BotonColor();
		panelColorEjes.add(botonColorEjes);
		botonColorEjes.setPreferredSize(new Dimension(60, 20));
		// The button's background shows the current axis color read from the controller.
		botonColorEjes.setBackground(APLICACION.getControlador().getColorEjes());
		botonColorEjes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().colorEjes();
			}
		});

		// Añade la tercera pestaña
		panelFractal = new JPanel();
		panelFractal.setLayout(new BoxLayout(panelFractal, BoxLayout.PAGE_AXIS));
		panelControl.addTab("Escape", panelFractal);

		// Crea el panel para el estilo del fractal
		panelAlgoritmoDibujo = new JPanel();
		panelFractal.add(panelAlgoritmoDibujo);
		panelAlgoritmoDibujo.setMaximumSize(new Dimension(150, 60));
		panelAlgoritmoDibujo.setBorder(BorderFactory.createTitledBorder("Algoritmo de dibujo"));

		// The options are offered in this order; selecting an entry fires comboEstiloFractal on
		// the controller.
		comboTipoFractal = new JComboBox(new String[] { "Gradual", "HSB", "Psicodélico", "Psicodélico gradual" });
		panelAlgoritmoDibujo.add(comboTipoFractal);
		comboTipoFractal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().comboEstiloFractal();
			}
		});

		// Crea el panel para el cambio de colores
		panelCambiarColor = new JPanel();
		panelFractal.add(panelCambiarColor);
		panelCambiarColor.setLayout(new GridLayout(2, 2));
		panelCambiarColor.setMaximumSize(new Dimension(180, 180));
		panelCambiarColor.setBorder(BorderFactory.createTitledBorder("Transformar paleta"));
		botonRotar = new JButton("Rotar");
		panelCambiarColor.add(botonRotar);
		botonRotar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().botonRotar();
			}
		});
		botonAleatorio = new JButton("Aleatorio");
		panelCambiarColor.add(botonAleatorio);
		botonAleatorio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().botonAleatorio();
			}
		});
		// Starts at the controller's current color count with a step of 1; for example, a
		// colorFractal array of 16 entries would allow counts from 1 to 15.
		spinnerNumColor = new JSpinner(new SpinnerNumberModel(APLICACION.getControlador().getNumeroColores(), 1,
				PanelGrafico.colorFractal.length - 1, 1));
		panelCambiarColor.add(spinnerNumColor);
		// A DefaultEditor shows the value in a non-editable field, so the count changes only
		// through the spinner's arrows and stays inside the model's bounds.
		spinnerNumColor.setEditor(new JSpinner.DefaultEditor(spinnerNumColor));
		spinnerNumColor.setBorder(BorderFactory.createTitledBorder("Colores"));
		spinnerNumColor.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				APLICACION.getControlador().spinnerNumColor();
			}
		});

		// Establece el divisor entre el panel de expresiones y el panel de control
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panelScrollExpresion, new JScrollPane(panelControl));
		split.setOneTouchExpandable(true);
		split.setDividerSize(10);
		// Adding panelEscritorio to the horizontal split takes it out of panelCentral, and placing
		// the split in CENTER replaces it there, so the final layout is the split panes above the
		// status bar.
		panelCentral.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, split, panelEscritorio), BorderLayout.CENTER);

		// Barra de progreso para el panel de la grafica
		panelGrafico.setBarra(barraEstado.barraProgreso);

		// pack sizes every component from its preferred size, so the split panes have real heights
		// before the divider is placed.
		pack();

		// Coloca y ajusta la aplicación
		setExtendedState(JFrame.MAXIMIZED_BOTH);
		// A proportional divider location is computed from the split's current height, so it must
		// come after pack; with 0.67 the list takes about two thirds of the left column.
		split.setDividerLocation(.67d);

	}

	// Establece los oyentes de los componentes
	private void asignarOyentes() {

		// Closing the window goes through the same controller exit path as the Salir action.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				APLICACION.getControlador().accionSalir();
			}
		});

	}

	// Definir acciones para el menu y toolbar
	private void definirAcciones() {

		// Acciones del menu Archivo y de la toolbar para el botonera
		setAccion(new AbstractAction() { // Acción
			{ // Inicialización de la anónima
				// Each action is an anonymous AbstractAction whose instance initializer sets its
				// name, which becomes its map key, plus icon, tooltip and accelerator; icons are
				// scaled to 24 by 24 for menus and toolbar alike.
				putValue(Action.NAME, "Nuevo"); // Nombre de la acción
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Nuevo"), 24, 24)); // Icono 24x24
				putValue(Action.SHORT_DESCRIPTION, "Nuevo"); // Descripción de la acción
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK)); // Accelerador
			}

			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().accionNuevo();
			}
		});
		// Starts disabled because the expression list starts empty; the list model listener turns
		// it on once an expression is added.
		getAccion("Nuevo").setEnabled(false);

		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Abrir...");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Abrir..."), 24, 24));
				putValue(Action.SHORT_DESCRIPTION, "Abrir");
				putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
			}

			public void actionPerformed(ActionEvent e) {
				// The chooser lives outside the frame's component tree, so updateUI is called
				// before each showing to pick up a look and feel chosen after the chooser was
				// created.
				fileChooser.updateUI();
				// The filter lists only files with the jge extension, described with the
				// application's name; it is rebuilt and set each time the dialog opens.
				FileNameExtensionFilter filtro = new FileNameExtensionFilter(Aplicacion.getNombreAp() + " archivo",
						"jge");
				fileChooser.setFileFilter(filtro);
				// The dialog is modal over the main window; only an approved choice loads a file,
				// while Cancel or closing the dialog does nothing.
				int flag = fileChooser.showOpenDialog(APLICACION.getInterfaz());
				if ( flag == JFileChooser.APPROVE_OPTION ) {
					String file = fileChooser.getSelectedFile().getAbsolutePath();
					APLICACION.getControlador().cargarModelo(file);
				}
			}
		});

		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Guardar como...");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Guardar como..."), 24, 24));
				putValue(Action.SHORT_DESCRIPTION, "Guardar como");
			}

			public void actionPerformed(ActionEvent e) {
				fileChooser.updateUI();
				FileNameExtensionFilter filtro = new FileNameExtensionFilter(Aplicacion.getNombreAp() + " archivo",
						"jge");
				fileChooser.setFileFilter(filtro);
				int flag = fileChooser.showSaveDialog(APLICACION.getInterfaz());
				if ( flag == JFileChooser.APPROVE_OPTION ) {
					String file = fileChooser.getSelectedFile().getAbsolutePath();
					// Appends the extension when it is missing: "grafica" becomes "grafica.jge"
					// while "grafica.jge" is kept; the check is case sensitive, so "a.JGE" becomes
					// "a.JGE.jge".
					if ( !file.endsWith(".jge") )
						file += ".jge";
					APLICACION.getControlador().guardarModelo(file);
				}
			}

		});
		// Disabled at start for the same reason as Nuevo: there is nothing to save until an
		// expression exists.
		getAccion("Guardar como...").setEnabled(false);

		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Imprimir...");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Imprimir..."), 24, 24));
				putValue(Action.SHORT_DESCRIPTION, "Imprimir gráfica");
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK));
			}

			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().accionImprimir();
			}
		});

		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Salir");
				putValue(Action.SHORT_DESCRIPTION, "Salir de " + Aplicacion.getNombreAp());
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("salir"), 24, 24));
				// Mnemonic S opens Salir from the keyboard inside the open menu, while Ctrl+Q
				// fires it directly.
				putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK));
			}

			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().accionSalir();
			}
		});

		// Acciones del menu Tipo de grafica y de la toolbar para el botonera
		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Función real de variable real");
				putValue(Action.SHORT_DESCRIPTION, "Mostrar funciones f:R->R");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Fx"), 24, 24));
				// Graph types are bound to Ctrl+1 through Ctrl+6 in the order they appear in the
				// menu and the toolbar.
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.CTRL_MASK));
			}

			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().accionFx();
			}
		});
		// This graph type's action starts disabled, unlike the other five graph types.
		getAccion("Función real de variable real").setEnabled(false);

		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Función de escape");
				putValue(Action.SHORT_DESCRIPTION, "Mostrar funciones de escape");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Escape"), 24, 24));
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.CTRL_MASK));
			}

			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().accionEscape();
			}
		});

		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Parte real en el plano complejo");
				putValue(Action.SHORT_DESCRIPTION, "Mostrar la parte real de la función en el plano complejo");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Parte real"), 24, 24));
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_3, KeyEvent.CTRL_MASK));
			}

			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().accionParteReal();
			}
		});

		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Parte imaginaria en el plano complejo");
				putValue(Action.SHORT_DESCRIPTION, "Mostrar la parte imaginaria de la función en el plano complejo");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Parte imaginaria"), 24, 24));
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_4, KeyEvent.CTRL_MASK));
			}

			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().accionParteImaginaria();
			}
		});

		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Modulo en el plano complejo");
				putValue(Action.SHORT_DESCRIPTION, "Mostrar el módulo de la función en el plano complejo");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Modulo"), 24, 24));
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_5, KeyEvent.CTRL_MASK));
			}

			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().accionModulo();
			}
		});

		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Campo vectorial");
				putValue(Action.SHORT_DESCRIPTION, "Muestra campos vectoriales de R2->R2");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Campo vectorial"), 24, 24));
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_6, KeyEvent.CTRL_MASK));
			}

			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().accionCampoVectorial();
			}
		});

		// Acciones del menu Insertar y de la toolbar para el botonera
		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Nueva expresión...");
				putValue(Action.SHORT_DESCRIPTION, "Crea una nueva expresión");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Nueva expresión..."), 24, 24));
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK));
			}

			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().accionNuevaExpresion();
			}
		});

		// Acciones del menu Editar y de la toolbar para el botonera
		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Editar expresión...");
				putValue(Action.SHORT_DESCRIPTION, "Edita la expresión");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Editar expresión..."), 24, 24));
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_MASK));
			}

			public void actionPerformed(ActionEvent e) {
				// Passes the list's selected index; the selection listener enables this action
				// only while that index is 0 or more.
				APLICACION.getControlador().accionEditarExpresion(listaExpresion.getSelectedIndex());
			}
		});
		// Disabled until a row is selected, like the delete and visibility actions below.
		getAccion("Editar expresión...").setEnabled(false);

		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Eliminar expresión");
				putValue(Action.SHORT_DESCRIPTION, "Elimina la expresión");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Eliminar expresión"), 24, 24));
			}

			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().borrarExpresion(listaExpresion.getSelectedIndex());
			}
		});
		getAccion("Eliminar expresión").setEnabled(false);

		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Mostrar/Ocultar");
				putValue(Action.SHORT_DESCRIPTION, "Visibilidad de la expresión");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Mostrar"), 24, 24));
			}

			public void actionPerformed(ActionEvent e) {
				// Unlike edit and delete, no index is passed from this class to the controller.
				APLICACION.getControlador().accionVisibilidad();
			}
		});
		getAccion("Mostrar/Ocultar").setEnabled(false);

		// Acciones del menu Ver y de la toolbar para el botonera
		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Misma escala");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Misma escala"), 24, 24));
				putValue(Action.SHORT_DESCRIPTION, "Hace los intervalos de los ejes del mismo tamaño");
				// VK_ADD is the numeric keypad plus key, so Ctrl with keypad plus applies the same
				// scale.
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ADD, KeyEvent.CTRL_MASK));
			}

			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().accionMismaEscala();
			}
		});

		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Centrar");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Centrar"), 24, 24));
				putValue(Action.SHORT_DESCRIPTION, "Centra el origen de coordenadas");
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
			}

			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().accionCentrar();
			}
		});

		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Refrescar");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Refrescar"), 24, 24));
				putValue(Action.SHORT_DESCRIPTION, "Refrescar");
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_MASK));
			}

			public void actionPerformed(ActionEvent e) {
				// Refresh only repaints the controller's current graph panel; nothing is
				// recomputed in this class.
				APLICACION.getControlador().getPanelGraficoActual().repaint();
			}
		});

		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Pantalla completa");
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("FullScreen"), 24, 24));
				putValue(Action.SHORT_DESCRIPTION, "Ver la gráfica a pantalla completa");
				putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));
			}

			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().accionPantallaCompleta();
			}
		});

		// Accion del menu Apariencia
		setAccion(new AbstractAction() {
			{
				// No icon or accelerator: this one action is shared by every radio item in the
				// Apariencia menu, each showing its own look and feel name.
				putValue(Action.NAME, "Apariencia");
				putValue(Action.SHORT_DESCRIPTION, "Selecciona este Look And Feel");
			}

			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().accionCambiarLookAndFeel();
			}
		});

		setAccion(new AbstractAction() {
			{
				putValue(Action.NAME, "Acerca de...");
				putValue(Action.SHORT_DESCRIPTION, "Acerca de " + Aplicacion.getNombreAp());
				putValue(Action.SMALL_ICON, escalarIcono(getIcono("Acerca de"), 24, 24));
			}

			public void actionPerformed(ActionEvent e) {
				APLICACION.getControlador().accionAcercaDe();
			}
		});
	}

	// Cargar iconos
	private void cargarIconos() {

		// Built once at construction; each entry loads an image through getResource, so every
		// named file must be on the classpath at the root folder.
		mapaIconos = new HashMap<String, ImageIcon>();
		// Iconos para los botones
		mapaIconos.put("aceptar", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "aceptar.png")));
		mapaIconos.put("cancelar", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "cancelar.png")));
		mapaIconos.put("volver", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "volver.png")));
		mapaIconos.put("fractal", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "fractal.jpg")));
		mapaIconos.put("logo", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "logo.jpg")));
		// Iconos de las acciones
		mapaIconos.put("Nuevo", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "nuevo.png")));
		mapaIconos.put("Abrir...", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "abrir.png")));
		mapaIconos.put("Guardar como...",
				new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "guardarcomo.png")));
		mapaIconos.put("Imprimir...", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "imprimir.png")));
		mapaIconos.put("salir", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "salir.png")));
		mapaIconos.put("Fx", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "Fx.png")));
		mapaIconos.put("Escape", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "Escape.gif")));
		mapaIconos.put("Parte real", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "ParteReal.png")));
		mapaIconos.put("Parte imaginaria", new ImageIcon(
				getClass().getResource(CARPETA_IMAGENES + "ParteImaginaria.png")));
		mapaIconos.put("Modulo", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "Modulo.png")));
		mapaIconos.put("Campo vectorial", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "campo.png")));
		mapaIconos.put("Nueva expresión...", new ImageIcon(
				getClass().getResource(CARPETA_IMAGENES + "funcion.png")));
		mapaIconos.put("Editar expresión...", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "editar.png")));
		mapaIconos.put("Eliminar expresión",
				new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "papelera.png")));
		mapaIconos.put("Mostrar", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "ojo.png")));
		mapaIconos
				.put("Misma escala", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "mismaescala.png")));
		mapaIconos.put("Centrar", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "centrar.jpg")));
		mapaIconos.put("Refrescar", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "refrescar.png")));
		mapaIconos.put("FullScreen", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "fullscreen.png")));
		mapaIconos.put("Acerca de", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "acercade.png")));
		mapaIconos.put("doomguy", new ImageIcon(getClass().getResource(CARPETA_IMAGENES + "doomguy.jpg")));

	}

	// getIcono() busca el nombre (hashMap de los iconos) en el mapa de iconos y lo devuelve
	ImageIcon getIcono(String nombre) {
		// HashMap returns null for an unknown name, and escalarIcono then fails with a
		// NullPointerException, so a new key needs its entry in cargarIconos first.
		return mapaIconos.get(nombre);

	}

	// Funcion que escala las imagenes a la medida justa
	ImageIcon escalarIcono(ImageIcon icono, int ancho, int alto) {
		// Makes a new icon from a smoothly rescaled copy of the image; the icon stored in the map
		// keeps its own size, and width and height are in pixels.
		return new ImageIcon(icono.getImage().getScaledInstance(ancho, alto, Image.SCALE_SMOOTH));
	}

	// Devuelve el centro de la pantalla
	Point centroPantalla(int ancho, int alto) {

		// Returns the top-left corner that centers a box of the given size on the screen: on a
		// 1920 by 1080 screen a 400 by 300 box gets (760, 390), and a box larger than the screen
		// gets negative coordinates.
		return new Point((Toolkit.getDefaultToolkit().getScreenSize().width - ancho) / 2, (Toolkit
				.getDefaultToolkit().getScreenSize().height - alto) / 2);
	}

}
