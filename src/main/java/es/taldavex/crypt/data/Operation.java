package es.taldavex.crypt.data;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * An operation of a user, stored in db: an encoded or decoded file, a mail or a diary entry.
 * 
 */
@Entity
public class Operation {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String inputFile;

	private String outputFile;

	private String kind;

	private String algorithm;

	// DATE and USER are reserved words in HSQLDB
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "OP_DATE")
	private Date date;

	@Column(name = "OP_USER")
	private String user;

	protected Operation() {
	}

	/**
	 * Builds a new operation.
	 * 
	 * @param inputFile Input file (or subject of a diary entry)
	 * @param outputFile Output file
	 * @param kind Kind of operation
	 * @param algorithm Algorithm used
	 * @param date Date of the operation
	 * @param user Login of its user
	 * @return Operation
	 */
	public static Operation valueOf(String inputFile, String outputFile, String kind,
			String algorithm, Date date, String user) {
		Operation op = new Operation();
		op.inputFile = inputFile;
		op.outputFile = outputFile;
		op.kind = kind;
		op.algorithm = algorithm;
		op.date = date;
		op.user = user;
		return op;
	}

	public String getInputFile() {
		return inputFile;
	}

	public String getOutputFile() {
		return outputFile;
	}

	public String getKind() {
		return kind;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public Date getDate() {
		return date;
	}
}
