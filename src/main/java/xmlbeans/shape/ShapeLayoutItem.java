/*
 * XMLBeans element for one shape layout item, which can be reset.
 */
package xmlbeans.shape;

import org.apache.xmlbeans.XmlObject;

public interface ShapeLayoutItem extends XmlObject {
   void resetItem();
}
