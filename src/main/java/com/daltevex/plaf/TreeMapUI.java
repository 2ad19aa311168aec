/*
 * Empty ComponentUI subclass used as the base type for tree map delegates.
 */
package com.daltevex.plaf;

import javax.swing.plaf.ComponentUI;

public class TreeMapUI extends ComponentUI {

}
