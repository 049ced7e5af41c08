-- s08 -> s09: procedure-specific factors (PSF) of an operation's procedures.

create table operation_psf (
  hospital_code CHAR(3) NOT NULL,
  operation_no INTEGER NOT NULL,
  proc_code VARCHAR(30) NOT NULL,
  psf_code VARCHAR(50) NOT NULL,
  psf_choice VARCHAR(50),
  PRIMARY KEY (hospital_code, operation_no, proc_code, psf_code)
);

update dbinfo set value = 's09' where property_name = 'struct_version';
