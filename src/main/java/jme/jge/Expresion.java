package jme.jge;

import java.awt.Color;

import org.nfunk.jep.JEP;
import org.nfunk.jep.type.Complex;

/**
 * Expresión del modelo: el texto tal como lo escribe el usuario, su color, su grosor de línea y su visibilidad.
 */
class Expresion {
	/**
	 * Texto de la expresión.
	 */
	String expresion;
	/**
	 * Color de la expresión.
	 */
	Color color;
	/**
	 * Grosor de la línea.
	 */
	float grosor;
	/**
	 * Visibilidad de la expresión.
	 */
	boolean visible = true;

	Expresion(String expresion, Color color, float grosor) {
		this.expresion = expresion;
		this.color = color;
		this.grosor = grosor;
	}

	/**
	 * Crea un analizador JEP con números complejos (i), las funciones y constantes estándar y las variables z, c, x e
	 * y, y analiza la expresión. Cada hilo que evalúa usa su propio analizador.
	 * @return El analizador; hasError() y getErrorInfo() dicen si la expresión es correcta.
	 */
	JEP crearAnalizador() {
		JEP jep = new JEP();
		jep.addStandardFunctions();
		jep.addStandardConstants();
		jep.addComplex();
		jep.addVariable("x", 0);
		jep.addVariable("y", 0);
		jep.addVariable("z", 0, 0);
		jep.addVariable("c", 0, 0);
		jep.parseExpression(expresion);
		return jep;
	}

	/**
	 * Evalúa la expresión analizada con z, y con x e y sus partes real e imaginaria.
	 * @param jep Analizador creado con crearAnalizador.
	 * @param z Valor de z.
	 * @param c Valor de c.
	 * @return El valor, o NaN si no se puede evaluar.
	 */
	static Complex evaluar(JEP jep, Complex z, Complex c) {
		jep.setVarValue("x", z.re());
		jep.setVarValue("y", z.im());
		jep.setVarValue("z", z);
		jep.setVarValue("c", c);
		Complex valor = jep.getComplexValue();
		return valor == null ? new Complex(Double.NaN, Double.NaN) : valor;
	}

	@Override
	public String toString() {
		return expresion;
	}
}
