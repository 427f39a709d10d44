package jme.jge;

import javax.swing.SwingUtilities;

/**
 * Clase principal de la aplicación.
 */
public class Aplicacion {
	/**
	 * Modelo.
	 */
	private Modelo modelo;
	/** 
	 * Controlador.
	 */
	private Controlador controlador;
	/**
	 * Interfaz.
	 */
	private Interfaz interfaz;
	/**
	 * Nombre de la aplicación
	 */
	private static final String NOMBRE_AP="JGE";
	/**
	 * Versión de la aplicación
	 */
	private static final String VERSION_AP="0.1.2";
	
	/**
	 * Devuelve la interfaz
	 * @return La interfaz de la aplicación
	 */
	Interfaz getInterfaz() {
		// Returns the interface that was built last in the constructor.
		return interfaz;
	}

	/**
	 * Devuelve el controlador
	 * @return El controlador de la aplicación
	 */
	Controlador getControlador() {
		return controlador;
	}
	
	/**
	 * Devuelve el modelo
	 * @return El modelo de la aplicación
	 */
	Modelo getModelo() {
		return modelo;
	}

	/**
	 * Fija el modelo.
	 * @param modelo Modelo.
	 */
	void setModelo(Modelo modelo) {
		this.modelo = modelo;
	}
	
	/**
	 * Devuelve el nombre de la aplicación.
	 * @return Nombre de la aplicación
	 */
	static String getNombreAp() {
		return NOMBRE_AP;
	}

	/**
	 * Devuelve la versión de la aplicación.
	 * @return Versión de la aplicación
	 */
	static String getVersionAp() {
		return VERSION_AP;
	}

	/**
	 * Crea un modelo y el controlador. Crea la interfaz.
	 */
	public Aplicacion() {
		// The model is created first, before the controller and interface that receive this
		// application.
		modelo=new Modelo();
		// The controller must exist before the interface, because parts of it, such as
		// BarraEstado, call getControlador() whenever they paint.
		controlador=new Controlador(this);
		interfaz=new Interfaz(this);
	}
	
	/**
	 * Muestra la aplicación.
	 */
	public void run() {
		interfaz.setVisible(true);
	}
	

	/**
	 * Método principal.
	 * @param args Argumentos.
	 */
	public static void main(String[] args) {
		// Builds and shows the Swing window on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				new Aplicacion().run();
			}
		});
	}

	
}
