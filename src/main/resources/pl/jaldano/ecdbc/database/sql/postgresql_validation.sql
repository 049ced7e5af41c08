-- Ignored broken validation rules of operations (the same table as Validator creates on Derby).

create table validation (
  hospital_code CHAR(3) NOT NULL,
  operation_no INTEGER NOT NULL,
  rule_name VARCHAR(128) NOT NULL,
  ignored CHAR(1) NOT NULL,
  PRIMARY KEY (hospital_code, operation_no, rule_name)
);
