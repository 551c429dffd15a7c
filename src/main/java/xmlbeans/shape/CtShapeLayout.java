/*
 * XMLBeans interface for a shape layout element. Its type constant resolves the schema type once,
 * from the type system loaded through this interface's class loader.
 */
package xmlbeans.shape;

import org.apache.xmlbeans.XmlBeans;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

public interface CtShapeLayout extends XmlObject {
   SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(CtShapeLayout.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("ctshapelayoutbda4type");

   ShapeLayoutPart getLayoutPart();

   void resetLayout();
}
