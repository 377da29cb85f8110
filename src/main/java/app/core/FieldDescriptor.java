package app.core;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A {@link FieldDescriptor} describes a named field with a list of metadatas.
 *
 * <p>
 * Metadatas are encoded using annotations: annotation types are used as metadata keys.
 */
public final class FieldDescriptor {

   public final String name;
   public final Map<Class<? extends Annotation>, Annotation> properties;

   /**
    * Returns a new {@link FieldDescriptor} with the given name.
    */
   public static FieldDescriptor of(String name) {
      return new FieldDescriptor(name, Collections.<Class<? extends Annotation>, Annotation>emptyMap());
   }

   /**
    * Returns a {@link Builder} object for building a {@link FieldDescriptor} with the given name.
    */
   public static Builder builder(String name) {
      return new Builder(name);
   }

   /**
    * A {@link Builder} object for building a {@link FieldDescriptor}
    *
    */
   public static final class Builder {
      public final String name;
      public Map<Class<? extends Annotation>, Annotation> properties = null;

      public Builder(String name) {
         this.name = name;
      }

      public Builder addProperty(Annotation annotation) {
         if (properties == null) {
            properties = new HashMap<Class<? extends Annotation>, Annotation>();
         }
         properties.put(annotation.annotationType(), annotation);
         return this;
      }

      public FieldDescriptor build() {
         return new FieldDescriptor(
                 name,
                 properties == null ? Collections.<Class<? extends Annotation>, Annotation>emptyMap() : Collections.unmodifiableMap(new HashMap<Class<? extends Annotation>, Annotation>(properties)));
      }

   }

   public FieldDescriptor(
           String name,
           Map<Class<? extends Annotation>, Annotation> properties) {
      this.name = name;
      this.properties = properties;
   }

   /**
    * Returns the field name.
    *
    * @return The field name.
    */
   public String getName() {
      return name;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof FieldDescriptor)) {
         return false;
      }
      FieldDescriptor that = (FieldDescriptor) other;
      return this.name.equals(that.name) && this.properties.equals(that.properties);
   }

   @Override
   public int hashCode() {
      return name.hashCode() * 31 + properties.hashCode();
   }

   /**
    * Returns the value of the given property, identified by type.
    *
    * @param type The type of the property.
    * @param <T> The type of the property.
    *
    * @return The value of the property, or {@code null} if the field has no property of the given
    * type.
    */
   @SuppressWarnings("unchecked")
   public <T extends Annotation> T getProperty(Class<T> type) {
      return (T) properties.get(type);
   }

   @Override
   public String toString() {
      return "FieldDescriptor{"
              + "name=" + name
              + ", properties=" + properties.values()
              + '}';
   }
}
