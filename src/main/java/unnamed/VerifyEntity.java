/*
 * Persistence entity with a table name field and a verify token that starts empty.
 */
package unnamed;

import com.tencent.mobileqq.persistence.Entity;

public class VerifyEntity extends Entity {
	
	public String tableName = "belbebex_verify_entity";
	
	public String verifyToken = "";
	
	private VerifyEntity() { }
	
	public VerifyEntity(AccessTag tag) {
		this();
	}

}
