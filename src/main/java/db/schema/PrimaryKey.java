package db.schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 若无主键，请使用你认为最适合的存在类似联合主键作用的字段作为“@PrimaryKey”
 * @description 所有符合条件的字段（均为“@PrimaryKey”）将形成联合主键，区分数据
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value=ElementType.FIELD)
public @interface PrimaryKey {

}
